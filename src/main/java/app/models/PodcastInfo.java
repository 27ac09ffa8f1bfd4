/*
 * Models a podcast catalogue as immutable values: a PodcastInfo wraps a list of Podcast entries,
 * and each Podcast wraps a list of Episode entries. Equality and hashing cascade down this tree,
 * since list comparison calls each element's equals and hashCode. Two catalogues are therefore
 * equal only when every podcast and every episode matches field by field and in the same order.
 * The lists are stored as passed in, with no element type checks, and the getters hand them out as
 * List<Podcast> and List<Episode>.
 */
package app.models;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PodcastInfo {
   /**
    * Raw list that the typed getter presents as List<Podcast>, so it is expected to hold Podcast
    * instances.
    */
   private final List podcasts;

   public final List<Podcast> getPodcasts() {
      return this.podcasts;
   }

   public PodcastInfo(List podcasts) {
      Intrinsics.checkNotNullParameter(podcasts, "podcasts");
      this.podcasts = podcasts;
   }

   @Override
   public String toString() {
      return "PodcastInfo(podcasts=" + this.podcasts + ')';
   }

   @Override
   public int hashCode() {
      // Delegates to the list's hash, which folds in each Podcast.hashCode in order, so the result
      // depends on the whole tree.
      return this.podcasts.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PodcastInfo)) {
         return false;
      } else {
         PodcastInfo info = (PodcastInfo)other;
         return Intrinsics.areEqual(this.podcasts, info.podcasts);
      }
   }

   /**
    * One episode of a podcast; every text field is required, and all six fields take part in
    * equality and hashing.
    */
   public static final class Episode {
      private long id;
      private final String title;
      private final String description;
      private final String time;
      private final String size;
      private final String url;

      public final String getDescription() {
         return this.description;
      }

      public final long getId() {
         return this.id;
      }

      public final String getSize() {
         return this.size;
      }

      public final String getTime() {
         return this.time;
      }

      public final String getTitle() {
         return this.title;
      }

      public final String getUrl() {
         return this.url;
      }

      /**
       * The id is a primitive and needs no check; the five strings are rejected when null, so
       * hashCode can call them without guarding.
       */
      public Episode(long id, String title, String description, String time, String size, String url) {
         Intrinsics.checkNotNullParameter(title, "title");
         Intrinsics.checkNotNullParameter(description, "description");
         Intrinsics.checkNotNullParameter(time, "time");
         Intrinsics.checkNotNullParameter(size, "size");
         Intrinsics.checkNotNullParameter(url, "url");
         this.id = id;
         this.title = title;
         this.description = description;
         this.time = time;
         this.size = size;
         this.url = url;
      }

      @Override
      public String toString() {
         return "Episode(id=" + this.id + ", title=" + this.title + ", description=" + this.description + ", time=" + this.time + ", size=" + this.size + ", url=" + this.url + ')';
      }

      @Override
      public int hashCode() {
         // Long.hashCode folds the 64-bit id into 32 bits as (int)(id ^ (id >>> 32)), so id 5
         // gives 5; each string is then mixed in with the multiply-by-31 step.
         int hash = Long.hashCode(this.id);
         hash = hash * 31 + this.title.hashCode();
         hash = hash * 31 + this.description.hashCode();
         hash = hash * 31 + this.time.hashCode();
         hash = hash * 31 + this.size.hashCode();
         return hash * 31 + this.url.hashCode();
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof Episode)) {
            return false;
         } else {
            Episode episode = (Episode)other;
            // Ids are compared as primitives; the strings then go through Intrinsics.areEqual,
            // which also accepts nulls.
            if (this.id != episode.id) {
               return false;
            } else if (!Intrinsics.areEqual(this.title, episode.title)) {
               return false;
            } else if (!Intrinsics.areEqual(this.description, episode.description)) {
               return false;
            } else if (!Intrinsics.areEqual(this.time, episode.time)) {
               return false;
            } else if (!Intrinsics.areEqual(this.size, episode.size)) {
               return false;
            } else {
               return Intrinsics.areEqual(this.url, episode.url);
            }
         }
      }
   }

   /**
    * One podcast with its episodes; imageLocalPath is the only optional field and has no getter,
    * yet it still takes part in equality, hashing and the text form.
    */
   public static final class Podcast {
      private final long id;
      private final String title;
      private final String description;
      private final String iconUrl;
      private final String imageLocalPath;
      private final List episodes;

      public final String getDescription() {
         return this.description;
      }

      public final List<Episode> getEpisodes() {
         return this.episodes;
      }

      public final String getIconUrl() {
         return this.iconUrl;
      }

      public final long getId() {
         return this.id;
      }

      public final String getTitle() {
         return this.title;
      }

      public Podcast(long id, String title, String description, String iconUrl, String imageLocalPath, List episodes) {
         Intrinsics.checkNotNullParameter(title, "title");
         Intrinsics.checkNotNullParameter(description, "description");
         Intrinsics.checkNotNullParameter(iconUrl, "iconUrl");
         // imageLocalPath is not checked and may be null; the other reference arguments are
         // required.
         Intrinsics.checkNotNullParameter(episodes, "episodes");
         this.id = id;
         this.title = title;
         this.description = description;
         this.iconUrl = iconUrl;
         this.imageLocalPath = imageLocalPath;
         this.episodes = episodes;
      }

      @Override
      public int hashCode() {
         int hash = Long.hashCode(this.id);
         hash = hash * 31 + this.title.hashCode();
         hash = hash * 31 + this.description.hashCode();
         hash = hash * 31 + this.iconUrl.hashCode();
         // The running hash is multiplied before the optional path is added, so a null path
         // contributes 0 but keeps the same layout as the other fields.
         hash *= 31;
         int pathHash = this.imageLocalPath == null ? 0 : this.imageLocalPath.hashCode();
         // Example: with h the hash after iconUrl, a null path yields (h * 31 + 0) * 31 +
         // episodes.hashCode().
         return (hash + pathHash) * 31 + this.episodes.hashCode();
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof Podcast)) {
            return false;
         } else {
            Podcast podcast = (Podcast)other;
            if (this.id != podcast.id) {
               return false;
            } else if (!Intrinsics.areEqual(this.title, podcast.title)) {
               return false;
            } else if (!Intrinsics.areEqual(this.description, podcast.description)) {
               return false;
            } else if (!Intrinsics.areEqual(this.iconUrl, podcast.iconUrl)) {
               return false;
            } else if (!Intrinsics.areEqual(this.imageLocalPath, podcast.imageLocalPath)) {
               return false;
            } else {
               // Episodes are compared with List.equals, which needs equal sizes and pairwise
               // Episode.equals in the same order.
               return Intrinsics.areEqual(this.episodes, podcast.episodes);
            }
         }
      }

      @Override
      public String toString() {
         return "Podcast(id=" + this.id + ", title=" + this.title + ", description=" + this.description + ", iconUrl=" + this.iconUrl + ", imageLocalPath=" + this.imageLocalPath + ", episodes=" + this.episodes + ')';
      }
   }
}
