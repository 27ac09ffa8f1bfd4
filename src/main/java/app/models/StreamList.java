/*
 * Wraps the list of the station's streams and bases equality, hash and text entirely on that list.
 */
package app.models;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * The list must be non-null and is stored as passed, not copied.
 */
public final class StreamList {
   private final List<StreamItem> streams;

   public final List<StreamItem> getStreams() {
      return this.streams;
   }

   public StreamList(List<StreamItem> streams) {
      Intrinsics.checkNotNullParameter(streams, "streams");
      this.streams = streams;
   }

   @Override
   public String toString() {
      return "StreamList(streams=" + this.streams + ')';
   }

   @Override
   public int hashCode() {
      // The hash is the list's own, so it changes if the stored list is changed later.
      return this.streams.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof StreamList)) {
         return false;
      } else {
         StreamList list = (StreamList)other;
         // streams is never null here, so this is the list's equals: the same items in the same
         // order.
         return Intrinsics.areEqual(this.streams, list.streams);
      }
   }
}
