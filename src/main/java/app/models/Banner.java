/*
 * Holds an image URL together with the URL for a click on it, as an immutable value whose
 * equality, hash and text form cover both fields in declaration order.
 */
package app.models;

import kotlin.jvm.internal.Intrinsics;

public final class Banner {
   private final String url;
   private final String onClickUrl;

   public final String getOnClickUrl() {
      return this.onClickUrl;
   }

   public final String getUrl() {
      return this.url;
   }

   public Banner(String url, String onClickUrl) {
      // Both URLs are required; Kotlin's Intrinsics throws here on a null argument, so the later
      // methods dereference the fields without null checks.
      Intrinsics.checkNotNullParameter(url, "url");
      Intrinsics.checkNotNullParameter(onClickUrl, "onClickUrl");
      this.url = url;
      this.onClickUrl = onClickUrl;
   }

   @Override
   public String toString() {
      return "Banner(url=" + this.url + ", onClickUrl=" + this.onClickUrl + ')';
   }

   @Override
   public int hashCode() {
      int hash = this.url.hashCode();
      // Example: url "a" (hash 97) and onClickUrl "b" (hash 98) give 97 * 31 + 98 = 3105.
      return hash * 31 + this.onClickUrl.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Banner)) {
         return false;
      } else {
         Banner banner = (Banner) other;
         if (!Intrinsics.areEqual(this.url, banner.url)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.onClickUrl, banner.onClickUrl);
         }
      }
   }
}
