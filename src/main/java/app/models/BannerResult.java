/*
 * Wraps the banner list fetched for the station and bases equality, hash and text entirely on that
 * list.
 */
package app.models;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * The list must be non-null and is stored as passed, not copied. Equal lists make equal results,
 * which lets distinctUntilChanged drop a repeated fetch.
 */
public final class BannerResult {
   private final List<Banner> banners;

   public final List<Banner> getBanners() {
      return this.banners;
   }

   public BannerResult(List<Banner> banners) {
      Intrinsics.checkNotNullParameter(banners, "banners");
      this.banners = banners;
   }

   @Override
   public String toString() {
      return "BannerResult(banners=" + this.banners + ')';
   }

   @Override
   public int hashCode() {
      // The hash is the list's own hash. Since the list is not copied, changing the list after
      // wrapping changes this result's hash and equality too.
      return this.banners.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof BannerResult)) {
         return false;
      } else {
         BannerResult result = (BannerResult)other;
         // banners is never null here, so this reduces to the list's equals: same elements in the
         // same order.
         return Intrinsics.areEqual(this.banners, result.banners);
      }
   }
}
