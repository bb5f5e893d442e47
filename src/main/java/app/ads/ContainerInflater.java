/*
 * Puts an express ad's view into a container supplied through setContainer, which must be called
 * before getContainer.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ContainerInflater extends ExpressInflater {
   public ViewGroup container;

   public ContainerInflater(AdItem ad) {
      super(ad);
   }

   @Override
   public ViewGroup getContainer() {
      if (this.container != null) {
         View view = this.getView();
         ViewParent parent = view.getParent();
         // Android rejects adding a view that still has a parent, so the view is detached from it
         // first.
         if (parent != null) {
            ((ViewGroup)parent).removeView(view);
         }

         // Other children are cleared, leaving the ad view as the only child.
         this.container.removeAllViews();
         this.container.addView(view);
         return this.container;
      } else {
         throw new IllegalStateException("Call setContainer(ViewGroup) with a valid arg first");
      }
   }

   public void setContainer(ViewGroup container) {
      this.container = container;
   }
}
