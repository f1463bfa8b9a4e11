/*
 * Ad callback that forwards each event to the AdServiceClient held in holder.client: zze reports
 * its message with code 0, zzf passes the error object through, and zzg calls zzo.
 */
package app.core;

public final class CallbackStub extends AbstractAdCallback {
   public final ClientHolder holder;

   public CallbackStub(CallbackOwner owner, ClientHolder holder, CallbackContext context) {
      this.holder = holder;
   }

   @Override
   public final void zze(String message) {
      ((AdServiceClient)this.holder.client).reportError(0, message);
   }

   @Override
   public final void zzf(com.google.android.gms.ads.internal.client.zze error) {
      ((AdServiceClient)this.holder.client).reportAdError(error);
   }

   @Override
   public final void zzg() {
      ((AdServiceClient)this.holder.client).zzo();
   }
}
