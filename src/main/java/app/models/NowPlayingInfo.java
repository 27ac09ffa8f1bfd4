/*
 * Holds what the station reports as playing: the on-air text, the DJ, the songs now and next, and
 * the played list. All five fields take part in equals, hashCode and toString, so two reports with
 * the same content are interchangeable.
 */
package app.models;

import kotlin.jvm.internal.Intrinsics;

/**
 * No field is checked for null. equals treats two nulls as equal, and hashCode counts a null field
 * as 0.
 */
public final class NowPlayingInfo {
   private final String onAir;
   private final String dj;
   private final SongWithAlbumCover playNext;
   private final PlayedSongsList played;
   private final SongWithAlbumCover playNow;

   public final String getDj() {
      return this.dj;
   }

   public final String getOnAir() {
      return this.onAir;
   }

   public final SongWithAlbumCover getPlayNext() {
      return this.playNext;
   }

   public final SongWithAlbumCover getPlayNow() {
      return this.playNow;
   }

   public final PlayedSongsList getPlayed() {
      return this.played;
   }

   public NowPlayingInfo(String onAir, String dj, SongWithAlbumCover playNext, PlayedSongsList played, SongWithAlbumCover playNow) {
      this.onAir = onAir;
      this.dj = dj;
      this.playNext = playNext;
      this.played = played;
      this.playNow = playNow;
   }

   @Override
   public String toString() {
      // The label and the play_next/play_now keys differ from the class and field names, so log
      // searches must use these spellings.
      return "PlaybackInfo(onAir=" + this.onAir + ", dj=" + this.dj + ", play_next=" + this.playNext + ", played=" + this.played + ", play_now=" + this.playNow + ')';
   }

   @Override
   public int hashCode() {
      // Example: when all five fields are null, every step adds 0 and the result is 0.
      int hash = this.onAir == null ? 0 : this.onAir.hashCode();
      // Each field's hash is multiplied by 31 once more for every field after it, so field order
      // matters to the result.
      hash *= 31;
      hash = hash + (this.dj == null ? 0 : this.dj.hashCode());
      hash = hash * 31 + (this.playNext == null ? 0 : this.playNext.hashCode());
      hash = hash * 31 + (this.played == null ? 0 : this.played.hashCode());
      // Example: with only onAir set to "a" (hash 97), the steps give 97, 3007, 93217, 2889727 and
      // then 89581537.
      return hash * 31 + (this.playNow == null ? 0 : this.playNow.hashCode());
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NowPlayingInfo)) {
         return false;
      } else {
         NowPlayingInfo info = (NowPlayingInfo)other;
         // Fields are compared in declaration order and the first difference returns false.
         // areEqual calls equals and treats null as equal only to null.
         if (!Intrinsics.areEqual(this.onAir, info.onAir)) {
            return false;
         } else if (!Intrinsics.areEqual(this.dj, info.dj)) {
            return false;
         } else if (!Intrinsics.areEqual(this.playNext, info.playNext)) {
            return false;
         } else if (!Intrinsics.areEqual(this.played, info.played)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.playNow, info.playNow);
         }
      }
   }
}
