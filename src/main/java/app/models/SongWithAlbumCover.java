/*
 * Describes one played song by artist, title, the itunesUrl and itunesCover strings and an hour
 * string, as an immutable value in which every field may be null. Equality and hashing treat a
 * null field as a regular value. A second constructor fills chosen arguments with null through a
 * bit mask.
 */
package app.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SongWithAlbumCover {
   private final String artist;
   private final String title;
   private final String itunesUrl;
   private final String itunesCover;
   private final String hour;

   public final String getArtist() {
      return this.artist;
   }

   public final String getHour() {
      return this.hour;
   }

   public final String getItunesCover() {
      return this.itunesCover;
   }

   public final String getItunesUrl() {
      return this.itunesUrl;
   }

   public final String getTitle() {
      return this.title;
   }

   /**
    * No argument is checked, so any combination of nulls is accepted and the getters return them
    * unchanged.
    */
   public SongWithAlbumCover(String artist, String title, String itunesUrl, String itunesCover, String hour) {
      this.artist = artist;
      this.title = title;
      this.itunesUrl = itunesUrl;
      this.itunesCover = itunesCover;
      this.hour = hour;
   }

   @Override
   public String toString() {
      return "SongWithAlbumCover(artist=" + this.artist + ", title=" + this.title + ", itunesUrl=" + this.itunesUrl + ", itunesCover=" + this.itunesCover + ", hour=" + this.hour + ')';
   }

   @Override
   public int hashCode() {
      // A null field contributes 0; e.g. with only title "a" set, the hash is 97 * 31 * 31 * 31 =
      // 2889727.
      int hash = this.artist == null ? 0 : this.artist.hashCode();
      hash *= 31;
      hash = hash + (this.title == null ? 0 : this.title.hashCode());
      hash = hash * 31 + (this.itunesUrl == null ? 0 : this.itunesUrl.hashCode());
      hash = hash * 31 + (this.itunesCover == null ? 0 : this.itunesCover.hashCode());
      return hash * 31 + (this.hour == null ? 0 : this.hour.hashCode());
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SongWithAlbumCover)) {
         return false;
      } else {
         SongWithAlbumCover song = (SongWithAlbumCover)other;
         // Intrinsics.areEqual returns true when both sides are null, so two songs missing the
         // same fields are equal.
         if (!Intrinsics.areEqual(this.artist, song.artist)) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, song.title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.itunesUrl, song.itunesUrl)) {
            return false;
         } else if (!Intrinsics.areEqual(this.itunesCover, song.itunesCover)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.hour, song.hour);
         }
      }
   }

   // Each bit set in mask replaces the matching argument with its default (null).
   public SongWithAlbumCover(String artist, String title, String itunesUrl, String itunesCover, String hour, int mask, DefaultConstructorMarker marker) {
      // Example: mask 18 has bits 2 and 16 set, so title and hour become null and the other three
      // arguments pass through; the marker is not read.
      this((mask & 1) != 0 ? null : artist, (mask & 2) != 0 ? null : title, (mask & 4) != 0 ? null : itunesUrl, (mask & 8) != 0 ? null : itunesCover, (mask & 16) != 0 ? null : hour);
   }
}
