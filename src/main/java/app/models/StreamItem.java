/*
 * One stream of the station, compared by value over all six fields. equals checks the fields in
 * declaration order. hashCode folds them with a multiply-by-31 scheme and adds the default flag
 * last. The mask constructor builds an item with chosen fields forced to their defaults.
 */
package app.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * All fields except isDefault are nullable boxed values. isDefault is primitive and can never be
 * null.
 */
public final class StreamItem {
   private final Long id;
   private final Float version;
   private final String name;
   private final Integer kbs;
   private final String streamUrl;
   private final boolean isDefault;

   public final Long getId() {
      return this.id;
   }

   public final Integer getKbs() {
      return this.kbs;
   }

   public final String getName() {
      return this.name;
   }

   public final String getStreamUrl() {
      return this.streamUrl;
   }

   public final Float getVersion() {
      return this.version;
   }

   public final boolean isDefault() {
      return this.isDefault;
   }

   /**
    * Stores every argument as given; nothing is checked or copied.
    */
   public StreamItem(Long id, Float version, String name, Integer kbs, String streamUrl, boolean isDefault) {
      this.id = id;
      this.version = version;
      this.name = name;
      this.kbs = kbs;
      this.streamUrl = streamUrl;
      this.isDefault = isDefault;
   }

   @Override
   public String toString() {
      return "Stream(id=" + this.id + ", version=" + this.version + ", name=" + this.name + ", kbs=" + this.kbs + ", streamUrl=" + this.streamUrl + ", isDefault=" + this.isDefault + ')';
   }

   @Override
   public int hashCode() {
      // Example: id 1 with every other field null and isDefault false gives 1, 31, 31, 961, 29791,
      // 923521 and then 923521. With isDefault true the result is 923522.
      int hash = this.id == null ? 0 : this.id.hashCode();
      hash *= 31;
      // Boxed Float equality compares bits, so NaN equals NaN while 0.0f and -0.0f are unequal.
      // The hash follows the same rule.
      hash += this.version == null ? 0 : this.version.hashCode();
      hash = hash * 31 + (this.name == null ? 0 : this.name.hashCode());
      hash = hash * 31 + (this.kbs == null ? 0 : this.kbs.hashCode());
      // The streamUrl term is added before the multiply, so the boolean term lands last, as with
      // other fields.
      hash = (hash + (this.streamUrl == null ? 0 : this.streamUrl.hashCode())) * 31;
      int defaultFlag = this.isDefault ? 1 : 0;
      int defaultHash = defaultFlag;
      // The flag maps to 1 or 0. Example: all nulls with isDefault true gives 1, and with false
      // gives 0.
      if (defaultFlag != 0) {
         defaultHash = 1;
      }

      return hash + defaultHash;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof StreamItem)) {
         return false;
      } else {
         StreamItem stream = (StreamItem)other;
         // areEqual uses the boxed values' equals, so a Long id 1 equals only another Long 1, and
         // null equals only null.
         if (!Intrinsics.areEqual(this.id, stream.id)) {
            return false;
         } else if (!Intrinsics.areEqual(this.version, stream.version)) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, stream.name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.kbs, stream.kbs)) {
            return false;
         } else if (!Intrinsics.areEqual(this.streamUrl, stream.streamUrl)) {
            return false;
         } else {
            // The primitive flag is compared directly, as the last and only non-nullable check.
            return this.isDefault == stream.isDefault;
         }
      }
   }

   // Each bit set in mask replaces the matching argument with its default.
   public StreamItem(Long id, Float version, String name, Integer kbs, String streamUrl, boolean isDefault, int mask, DefaultConstructorMarker marker) {
      // Bit 32 resets isDefault to false rather than null. Example: mask 63 builds a stream with
      // every field null and isDefault false.
      this((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? null : version, (mask & 4) != 0 ? null : name, (mask & 8) != 0 ? null : kbs, (mask & 16) != 0 ? null : streamUrl, (mask & 32) != 0 ? false : isDefault);
   }
}
