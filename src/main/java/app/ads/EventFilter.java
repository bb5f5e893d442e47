/*
 * Holds four string sets: whitelist, blacklist, tags and pending. The Builder starts each as an
 * empty HashSet, and build() passes them to the constructor, which wraps each in an unmodifiable
 * view.
 */
package app.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EventFilter {
   public final Set<String> blacklist;
   public final Set<String> pending;
   public final Set<String> tags;
   public final Set<String> whitelist;

   /**
    * These are views, not copies, so later changes to the passed sets show through; a null set
    * throws NullPointerException from unmodifiableSet.
    */
   public EventFilter(Set<String> whitelist, Set<String> blacklist, Set<String> tags, Set<String> pending) {
      this.whitelist = Collections.unmodifiableSet(whitelist);
      this.blacklist = Collections.unmodifiableSet(blacklist);
      this.tags = Collections.unmodifiableSet(tags);
      this.pending = Collections.unmodifiableSet(pending);
   }

   public static class Builder {
      public Set<String> blacklist = new HashSet();
      public Set<String> pending = new HashSet();
      public Set<String> tags = new HashSet();
      public Set<String> whitelist = new HashSet();

      public EventFilter build() {
         return new EventFilter(this.whitelist, this.blacklist, this.tags, this.pending);
      }

      /**
       * A null argument is ignored and the current set is kept, so these setters cannot leave a
       * field null.
       */
      public EventFilter.Builder setBlacklist(Set<String> blacklist) {
         if (blacklist != null) {
            this.blacklist = blacklist;
         }

         return this;
      }

      public EventFilter.Builder setPending(Set<String> pending) {
         if (pending != null) {
            this.pending = pending;
         }

         return this;
      }

      public EventFilter.Builder setTags(Set<String> tags) {
         if (tags != null) {
            this.tags = tags;
         }

         return this;
      }

      public EventFilter.Builder setWhitelist(Set<String> whitelist) {
         if (whitelist != null) {
            this.whitelist = whitelist;
         }

         return this;
      }
   }
}
