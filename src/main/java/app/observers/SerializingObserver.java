/*
 * Sits between an upstream source and a downstream Observer so that the downstream gets one signal
 * at a time even when onNext, onError and onComplete arrive from several threads. A thread that
 * finds no emission in progress claims the emitting flag under the object's lock, delivers
 * directly, then drains whatever other threads queued meanwhile. Threads that find emission in
 * progress only append to the queue. The done flag blocks further signals once a terminal event is
 * accepted, and dispose, isDisposed and the null-value path expect onSubscribe to have stored
 * upstream.
 */
package app.observers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Serializes the signals sent to the downstream observer; signals arriving while
 * another one is being emitted are queued and replayed afterwards.
 */
public final class SerializingObserver implements Observer, Disposable {
   /**
    * Holds signals queued while another thread emits; created lazily with capacity 4 and only read
    * or replaced under the lock.
    */
   AppendOnlyLinkedArrayList queue;
   Disposable upstream;
   boolean emitting;
   /**
    * Volatile so the unlocked fast-path checks see a termination set on another thread; each
    * method re-checks it under the lock.
    */
   volatile boolean done;
   final Observer downstream;
   final boolean delayError;

   public SerializingObserver(Observer downstream) {
      this(downstream, false);
   }

   @Override
   public void onSubscribe(Disposable disposable) {
      // validate refuses a second subscription and disposes the new disposable, so only the first
      // upstream is kept.
      if (DisposableHelper.validate(this.upstream, disposable)) {
         this.upstream = disposable;
         this.downstream.onSubscribe(this);
      }

   }

   @Override
   public void onNext(Object value) {
      if (this.done) {
         return;
      }

      if (value == null) {
         // A null value ends the sequence: upstream is cancelled and the downstream gets a
         // NullPointerException instead.
         this.upstream.dispose();
         this.onError(new NullPointerException("onNext called with a null value."));
         return;
      }

      synchronized (this) {
         if (this.done) {
            return;
         }

         if (this.emitting) {
            AppendOnlyLinkedArrayList pending;
            if ((pending = this.queue) == null) {
               pending = new AppendOnlyLinkedArrayList(4);
               this.queue = pending;
            }

            pending.add(NotificationLite.next(value));
            return;
         }

         this.emitting = true;
      }

      this.downstream.onNext(value);
      // Must come after the direct delivery: it replays what other threads queued while this one
      // held the emitting flag, and clears the flag once the queue is empty.
      this.drainQueue();
   }

   @Override
   public void onError(Throwable error) {
      if (this.done) {
         RxJavaPlugins.onError(error);
         return;
      }

      // set when the sequence already terminated and the error can't be delivered
      boolean undeliverable = false;
      synchronized (this) {
         if (this.done) {
            undeliverable = true;
         } else {
            if (this.emitting) {
               this.done = true;
               AppendOnlyLinkedArrayList pending;
               if ((pending = this.queue) == null) {
                  pending = new AppendOnlyLinkedArrayList(4);
                  this.queue = pending;
               }

               Object notification = NotificationLite.error(error);
               if (this.delayError) {
                  pending.add(notification);
               } else {
                  // Without delayError the error overwrites the queue's first slot, so the next
                  // drain delivers it first and, being terminal, stops the replay there.
                  pending.setFirst(notification);
               }

               return;
            }

            this.done = true;
            this.emitting = true;
         }
      }

      if (undeliverable) {
         RxJavaPlugins.onError(error);
      } else {
         this.downstream.onError(error);
      }

   }

   @Override
   public void onComplete() {
      if (this.done) {
         return;
      }

      synchronized (this) {
         if (this.done) {
            return;
         }

         if (this.emitting) {
            AppendOnlyLinkedArrayList pending;
            if ((pending = this.queue) == null) {
               pending = new AppendOnlyLinkedArrayList(4);
               this.queue = pending;
            }

            pending.add(NotificationLite.complete());
            return;
         }

         this.done = true;
         this.emitting = true;
      }

      this.downstream.onComplete();
   }

   @Override
   public void dispose() {
      this.done = true;
      this.upstream.dispose();
   }

   @Override
   public boolean isDisposed() {
      return this.upstream.isDisposed();
   }

   // Replays queued signals until the queue is empty or a terminal signal was delivered.
   void drainQueue() {
      AppendOnlyLinkedArrayList pending;
      do {
         synchronized (this) {
            if ((pending = this.queue) == null) {
               this.emitting = false;
               return;
            }

            this.queue = null;
         }
      } while (!pending.accept(this.downstream));

   }

   public SerializingObserver(Observer downstream, boolean delayError) {
      this.downstream = downstream;
      this.delayError = delayError;
   }
}
