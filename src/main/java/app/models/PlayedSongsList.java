/*
 * Groups exactly three SongWithAlbumCover entries as an immutable value; only the first has a
 * getter, while equality, hashing and the text form use all three in the order p1, p2, p3.
 */
package app.models;

import kotlin.jvm.internal.Intrinsics;

public final class PlayedSongsList {
   private final SongWithAlbumCover p1;
   private final SongWithAlbumCover p2;
   private final SongWithAlbumCover p3;

   public final SongWithAlbumCover getP1() {
      return this.p1;
   }

   public PlayedSongsList(SongWithAlbumCover p1, SongWithAlbumCover p2, SongWithAlbumCover p3) {
      // Every entry must be non-null, which lets hashCode call each entry's hashCode directly.
      Intrinsics.checkNotNullParameter(p1, "p1");
      Intrinsics.checkNotNullParameter(p2, "p2");
      Intrinsics.checkNotNullParameter(p3, "p3");
      this.p1 = p1;
      this.p2 = p2;
      this.p3 = p3;
   }

   @Override
   public String toString() {
      return "PlayedSongsList(p1=" + this.p1 + ", p2=" + this.p2 + ", p3=" + this.p3 + ')';
   }

   @Override
   public int hashCode() {
      int hash = this.p1.hashCode();
      hash = hash * 31 + this.p2.hashCode();
      // Order matters: swapping p1 and p2 generally changes the hash, because each earlier hash is
      // multiplied by 31 before the next one is added.
      return hash * 31 + this.p3.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PlayedSongsList)) {
         return false;
      } else {
         PlayedSongsList list = (PlayedSongsList)other;
         if (!Intrinsics.areEqual(this.p1, list.p1)) {
            return false;
         } else if (!Intrinsics.areEqual(this.p2, list.p2)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.p3, list.p3);
         }
      }
   }
}
