/*
 * Performs one API call chosen by kind. Kind 0 posts an avatar removal for the assistant or the
 * user, and any other kind posts the flag as "ack" to /api/me/prefs.
 */
package app.ui;

import org.json.JSONObject;

import app.functional.Action;

public final class AvatarOrPrefsRequest implements Action {
   public final int kind;
   public final boolean assistant;

   public AvatarOrPrefsRequest(int i, boolean z) {
      this.kind = i;
      this.assistant = z;
   }

   @Override
   public final Object call() {
      try {
         switch (kind) {
            case 0:
               return ApiClient.postEmpty(assistant ? "/api/assistant/avatar/remove" : "/api/me/avatar/remove");
            default:
               // The same boolean that picks the avatar path in kind 0 is sent here as the ack
               // field.
               JSONObject body = new JSONObject().put("ack", assistant);
               return ApiClient.instance.postJson("/api/me/prefs", body);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions (e.g. from org.json) without wrapping them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
