/*
 * Collects static helpers for the app: notification channel setup and posting, resumable
 * checksum-checked model downloads, theme attribute and motion-easing resolution, path-data
 * parsing, list scrollbar metrics, and small array, comparison and I/O utilities. Every
 * show*Notification method posts to the "ptt_alert" channel that createNotificationChannels
 * registers, so channel setup must run before those alerts can appear on channel-aware platforms.
 * downloadModelFile relies on sha256Of and closeFinally, and closeFinally relies on addSuppressed
 * so a close failure never replaces the original error. sneakyThrow lets these helpers rethrow
 * checked exceptions without declaring them. resolveInterpolator chains isCallOf,
 * parseControlPoint and parsePath to turn an easing string into an interpolator.
 */
package app.ui;

import android.animation.TimeInterpolator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.activity.UiContext;
import app.anim.Interpolators;
import app.calls.HttpCall;
import app.collections.ArrayListBuilder;
import app.collections.ArrayUtils;
import app.collections.Lists;
import app.compat.Builder;
import app.compat.NotificationStyle;
import app.notify.NotificationBuilder;
import compat.Permissions;
import app.font.FontCallback;
import app.graphics.PathNode;
import app.intrinsics.Checks;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageAndVideo;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.VisualMediaType;
import app.net.http.AudioUtil;
import app.net.http.HttpBody;
import app.net.http.HttpClient;
import app.net.http.HttpRequest;
import app.net.http.HttpResponse;
import app.net.http.StringConcat;
import app.netutil.HttpUtil;
import app.platform.PlatformVersion;
import app.recycler.ListLayout;
import app.recycler.ListState;
import app.recycler.OrientationMetrics;
import app.reflection.ReflectedMethods;
import app.sequences.OnceSequence;
import app.sequences.SourceSequence;
import app.net.http.NetworkUtil;
import app.support.Require;
import app.text.NumberStrings;
import app.text.PrefUtils;
import app.text.StringUtils;
import app.text.TextPattern;
import app.tuples.ValuePair;

import kotlin.jvm.functions.Function1;

import xin.ymgymg.ptt.AdminFeedbackActivity;
import xin.ymgymg.ptt.FeedbackActivity;
import xin.ymgymg.ptt.MainActivity;

public abstract class AppUtils implements FontCallback {
   /**
    * Cached value of Trace.TRACE_TAG_APP, read by reflection the first time isTraceEnabled falls
    * back to the hidden method; it is meaningful only once isTagEnabledMethod is non-null.
    */
   public static long traceTagApp;
   /**
    * Cached reflective handle to Trace.isTagEnabled(long); null until the fallback in
    * isTraceEnabled first succeeds, and once it is set, later calls skip Trace.isEnabled and go
    * straight to this method.
    */
   public static Method isTagEnabledMethod;

   /**
    * True when text has the form name(...): isCallOf("path(M0,0)", "path") is true, while "path"
    * alone or "path(x" are false; the text between the parentheses is not checked.
    */
   public static boolean isCallOf(String text, String callName) {
      return text.startsWith(callName.concat("(")) && text.endsWith(")");
   }
   /**
    * Turns a "lib:<n>" reference into its positive id: "lib:42" gives 42, while "lib:0", "lib:-3",
    * "lib:x" and any string without the prefix give null.
    */
   public static Long parseLibraryId(String value) {
      if (PrefUtils.startsWith(value, "lib:", false)) {
         Long id = NumberStrings.toLongOrNull(StringUtils.removePrefix(value, "lib:"));
         if (id != null && id > 0L) {
            return id;
         }
      }

      return null;
   }

   /**
    * Returns the two download URLs for one file of a model repository, with the mirror host first;
    * a caller that walks the list in order, as downloadModelFile does with its urls, tries the
    * mirror before the main host.
    */
   public static List<String> modelUrls(String repo, String file) {
      return Lists.listOf(new String[]{"https://hf-mirror.com/" + repo + "/resolve/main/" + file, "https://huggingface.co/" + repo + "/resolve/main/" + file});
   }

   /**
    * Registers the two channels the posting methods use: "ptt_service" with importance 2 and
    * badges off, and "ptt_alert" with importance 4, which every show*Notification method posts to.
    * Names and descriptions come from template keys through NetworkUtil.formatTemplate.
    */
   public static void createNotificationChannels(Context context) {
      NotificationManager nm = (NotificationManager)context.getSystemService(NotificationManager.class);
      NotificationChannel service = new NotificationChannel("ptt_service", NetworkUtil.formatTemplate("notif.ch_service"), 2);
      service.setDescription(NetworkUtil.formatTemplate("notif.ch_service_desc"));
      service.setShowBadge(false);
      nm.createNotificationChannel(service);
      NotificationChannel alert = new NotificationChannel("ptt_alert", NetworkUtil.formatTemplate("notif.ch_alert"), 4);
      alert.setDescription(NetworkUtil.formatTemplate("notif.ch_alert_desc"));
      nm.createNotificationChannel(alert);
   }

   /**
    * Posts a message alert for one conversation. The PendingIntent request code and the
    * notification id both derive from conv.hashCode(), so each conversation keeps its own tap
    * intent, and a newer alert for the same conversation replaces the older one, including a voice
    * alert from showNewVoiceNotification.
    */
   public static void showNewTextNotification(Context context, String conv, String fromUser, String plaintext) {
      Checks.paramNotNull("conv", conv);
      Checks.paramNotNull("name", fromUser);
      Checks.paramNotNull("text", plaintext);
      // On API 33 and later, posting needs the runtime notification permission; without it the
      // method returns without posting anything.
      if (Build.VERSION.SDK_INT >= 33 && Permissions.check(context, "android.permission.POST_NOTIFICATIONS") != 0) {
         return;
      }

      PendingIntent intent = PendingIntent.getActivity(context, conv.hashCode(), (new Intent(context, MainActivity.class)).addFlags(536870912), 201326592);
      NotificationBuilder builder = new NotificationBuilder(context, "ptt_alert");
      builder.notification.icon = 2131165345;
      builder.contentTitle = NotificationBuilder.limitLength(NetworkUtil.formatTemplate("notif.new_text", new ValuePair("name", fromUser)));
      // Only the first 200 characters of the message become the body, before limitLength is
      // applied.
      builder.contentText = NotificationBuilder.limitLength(StringUtils.take(plaintext, 200));
      builder.contentIntent = intent;
      builder.addFlag(16);
      builder.category = "msg";
      Notification notification = builder.build();
      // The id lands in 2000..67535: masking the hash to its low 16 bits gives 0..65535, so even a
      // negative hash such as -1 yields 2000 + 65535.
      Checks.resultNotNull("build(...)", notification);
      ((NotificationManager)context.getSystemService(NotificationManager.class)).notify(2000 + (conv.hashCode() & '\uffff'), notification);
   }

   /**
    * Same flow and id scheme as showNewTextNotification, with a fixed template body instead of
    * message text, so text and voice alerts for one conversation overwrite each other.
    */
   public static void showNewVoiceNotification(Context context, String conv, String fromUser) {
      Checks.paramNotNull("conv", conv);
      Checks.paramNotNull("name", fromUser);
      if (Build.VERSION.SDK_INT >= 33 && Permissions.check(context, "android.permission.POST_NOTIFICATIONS") != 0) {
         return;
      }

      PendingIntent intent = PendingIntent.getActivity(context, conv.hashCode(), (new Intent(context, MainActivity.class)).addFlags(536870912), 201326592);
      NotificationBuilder builder = new NotificationBuilder(context, "ptt_alert");
      builder.notification.icon = 2131165345;
      builder.contentTitle = NotificationBuilder.limitLength(NetworkUtil.formatTemplate("notif.new_voice", new ValuePair("name", fromUser)));
      builder.contentText = NotificationBuilder.limitLength(NetworkUtil.formatTemplate("notif.new_voice_text"));
      builder.contentIntent = intent;
      builder.addFlag(16);
      builder.category = "msg";
      Notification notification = builder.build();
      Checks.resultNotNull("build(...)", notification);
      ((NotificationManager)context.getSystemService(NotificationManager.class)).notify(2000 + (conv.hashCode() & '\uffff'), notification);
   }

   /**
    * Posts a feedback reply under the fixed request code and id 1900, so each new reply replaces
    * the earlier notification. A tap opens FeedbackActivity with the "replies" extra set to true,
    * and the full body also appears in the expanded big-text style.
    */
   public static void showFeedbackNotification(Context context, String body) {
      if (Build.VERSION.SDK_INT >= 33 && Permissions.check(context, "android.permission.POST_NOTIFICATIONS") != 0) {
         return;
      }

      PendingIntent intent = PendingIntent.getActivity(context, 1900, (new Intent(context, FeedbackActivity.class)).putExtra("replies", true).addFlags(268435456), 201326592);
      NotificationBuilder builder = new NotificationBuilder(context, "ptt_alert");
      builder.notification.icon = 2131165345;
      builder.contentTitle = NotificationBuilder.limitLength(NetworkUtil.formatTemplate("fb.notif_title"));
      builder.contentText = NotificationBuilder.limitLength(body);
      NotificationStyle bigStyle = new NotificationStyle(24, false);
      bigStyle.bigText = NotificationBuilder.limitLength(body);
      builder.setStyle(bigStyle);
      builder.contentIntent = intent;
      builder.addFlag(16);
      Notification notification = builder.build();
      Checks.resultNotNull("build(...)", notification);
      ((NotificationManager)context.getSystemService(NotificationManager.class)).notify(1900, notification);
   }

   /**
    * Works like showFeedbackNotification but uses the fixed id 1950 and opens
    * AdminFeedbackActivity with the feedback id as the "id" extra. Because the id is fixed, only
    * the latest admin feedback alert stays visible.
    */
   public static void showAdminFeedbackNotification(Context context, long id, String user, String body) {
      Checks.paramNotNull("name", user);
      if (Build.VERSION.SDK_INT >= 33 && Permissions.check(context, "android.permission.POST_NOTIFICATIONS") != 0) {
         return;
      }

      PendingIntent intent = PendingIntent.getActivity(context, 1950, (new Intent(context, AdminFeedbackActivity.class)).putExtra("id", id).addFlags(268435456), 201326592);
      NotificationBuilder builder = new NotificationBuilder(context, "ptt_alert");
      builder.notification.icon = 2131165345;
      builder.contentTitle = NotificationBuilder.limitLength(NetworkUtil.formatTemplate("afb.notif_title", new ValuePair("name", user)));
      builder.contentText = NotificationBuilder.limitLength(body);
      NotificationStyle bigStyle = new NotificationStyle(24, false);
      bigStyle.bigText = NotificationBuilder.limitLength(body);
      builder.setStyle(bigStyle);
      builder.contentIntent = intent;
      builder.addFlag(16);
      Notification notification = builder.build();
      Checks.resultNotNull("build(...)", notification);
      ((NotificationManager)context.getSystemService(NotificationManager.class)).notify(1950, notification);
   }

   /**
    * The caller's notifId serves as both request code and notification id, so reusing an id
    * replaces that notification. A failure inside notify is swallowed, so the caller never learns
    * whether the post went through.
    */
   public static void showSocialNotification(Context context, int notifId, String title, String body) {
      if (Build.VERSION.SDK_INT >= 33 && Permissions.check(context, "android.permission.POST_NOTIFICATIONS") != 0) {
         return;
      }

      PendingIntent intent = PendingIntent.getActivity(context, notifId, (new Intent(context, MainActivity.class)).addFlags(805306368), 201326592);
      NotificationBuilder builder = new NotificationBuilder(context, "ptt_alert");
      builder.notification.icon = 2131165345;
      builder.contentTitle = NotificationBuilder.limitLength(title);
      builder.contentText = NotificationBuilder.limitLength(body);
      NotificationStyle bigStyle = new NotificationStyle(24, false);
      bigStyle.bigText = NotificationBuilder.limitLength(body);
      builder.setStyle(bigStyle);
      builder.contentIntent = intent;
      builder.addFlag(16);
      builder.category = "social";
      Notification notification = builder.build();
      Checks.resultNotNull("build(...)", notification);

      try {
         ((NotificationManager)context.getSystemService(NotificationManager.class)).notify(notifId, notification);
      } catch (Throwable ignored) {
      }

   }

   public static void walkViewParents(EditorInfo editorInfo, InputConnection inputConnection, TextView textView) {
      if (inputConnection != null && editorInfo.hintText == null) {
         for (ViewParent parent = textView.getParent(); parent instanceof View; parent = parent.getParent()) {
         }
      }

   }

   /**
    * Reads the platform emoji consistency set through reflection so the code also runs where that
    * class does not exist. A missing class or method, a null result, or any element that is not an
    * int[] all yield the empty set.
    */
   public static Set getEmojiConsistencySet() {
      try {
         Object result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet").invoke(null);
         if (result == null) {
            return Collections.EMPTY_SET;
         }

         Set set = (Set)result;
         // Only a set made entirely of code point arrays is usable
         for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            if (!(iterator.next() instanceof int[])) {
               return Collections.EMPTY_SET;
            }
         }

         return set;
      } catch (Throwable e) {
         return Collections.EMPTY_SET;
      }
   }

   /**
    * Looks up an activity for this picker action; resolveActivity returns null when no installed
    * app handles it, so a null result means the picker is unavailable.
    */
   public static ResolveInfo findGmsImagePicker(UiContext activity) {
      PackageManager pm = activity.getPackageManager();
      Intent intent = new Intent("com.google.android.gms.provider.action.PICK_IMAGES");
      return pm.resolveActivity(intent, 1114112);
   }

   /**
    * Downloads model.name into folder, taking model.id as the expected byte size and model.code,
    * when non-null, as the expected SHA-256. It does nothing when the final file already exists
    * with that size. Each URL is tried in order against one shared ".part" file, and the first
    * fully verified copy is renamed into place. A failure on one URL is logged, and the next URL
    * resumes from whatever bytes the part file still holds.
    */
   public static void downloadModelFile(File folder, StampedText model, List urls, Function1 onProgress) {
      try {
         String name = model.name;
         File finalFile = new File(folder, name);
         long size = model.id;
         // The length check both skips finished downloads and forces a fresh download when the
         // file on disk has a different size.
         if (!finalFile.isFile() || finalFile.length() != size) {
            File parentFile = finalFile.getParentFile();
            if (parentFile != null) {
               parentFile.mkdirs();
            }

            File part = new File(folder, name.concat(".part"));
            // Holds the most recent per-URL failure, which is rethrown once every URL has failed.
            // It stays null only when urls is empty, and that case becomes a generic "download
            // failed" error.
            Throwable last = null;

            for (String url : (List<String>)urls) {
               try {
                  // Example: with size 1000 and 400 bytes already in the part file, the request
                  // asks for "bytes=400-". An empty part file, or one at or past size, sends no
                  // Range header, so the whole file is fetched.
                  long have = part.isFile() ? part.length() : 0L;
                  Builder requestBuilder = new Builder();
                  requestBuilder.url(url);
                  // Resume a partial download when one is present
                  if (1L <= have && have < size) {
                     requestBuilder.header("Range", "bytes=" + have + "-");
                  }

                  HttpRequest request = requestBuilder.build();
                  // Each attempt builds its own client from the shared ApiClient configuration,
                  // with a 60-second connect timeout and up to 60 minutes for the whole call.
                  HttpClient.Builder cfg = ApiClient.INSTANCE.httpConfig();
                  cfg.connectTimeout(60L, TimeUnit.SECONDS);
                  TimeUnit unit = TimeUnit.MINUTES;
                  Checks.paramNotNull("unit", unit);
                  cfg.callTimeout = HttpUtil.checkDuration("timeout", 60L, unit);
                  HttpClient client = new HttpClient(cfg);
                  HttpResponse response = new HttpCall(client, request, false).execute();

                  try {
                     boolean ok = response.isSuccessful();
                     int code = response.code;
                     if (!ok) {
                        throw new Exception("HTTP " + code);
                     }

                     // Only a 206 reply carries just the requested tail, so the part file is
                     // opened for append and have keeps its offset. Any other success means the
                     // whole file was sent: have restarts at 0, and opening the part file without
                     // append truncates it.
                     boolean resume = code == 206;
                     if (!resume) {
                        have = 0L;
                     }

                     HttpBody body = response.body;
                     if (body == null) {
                        throw new Exception("empty response");
                     }

                     FileOutputStream output = new FileOutputStream(part, resume);

                     try {
                        byte[] buffer = new byte[65536];
                        InputStream input = body.source().inputStream();
                        long reported = 0L;

                        try {
                           while (true) {
                              int read = input.read(buffer);
                              if (read < 0) {
                                 break;
                              }

                              output.write(buffer, 0, read);
                              have += (long)read;
                              // Progress is reported about every 512 KiB. Once more than 524288
                              // bytes have arrived since the last report, onProgress receives the
                              // running total, which includes any resumed prefix.
                              if (have - reported > 524288L) {
                                 onProgress.invoke(have);
                                 reported = have;
                              }
                           }
                        } catch (Throwable t) {
                           closeFinally(input, t);
                           throw t;
                        }

                        input.close();
                     } catch (Throwable t) {
                        closeFinally(output, t);
                        throw t;
                     }

                     output.close();
                  } catch (Throwable t) {
                     closeFinally(response, t);
                     throw t;
                  }

                  response.close();
                  // A part file that is too short or too long fails this attempt but is kept, so
                  // the next URL can resume from it; only a checksum mismatch deletes it.
                  if (part.length() != size) {
                     throw new Exception("incomplete download (" + part.length() + " of " + size + " bytes)");
                  }

                  String sum = model.code;
                  // The string from sha256Of must equal model.code. On a mismatch the part file is
                  // deleted, so no later attempt resumes from bad bytes.
                  if (sum != null && !Checks.areEqual(sha256Of(part), sum)) {
                     part.delete();
                     throw new Exception("checksum mismatch");
                  }

                  if (!part.renameTo(finalFile)) {
                     throw new Exception("cannot save " + name);
                  }

                  // This final report with the full size lets progress reach completion even when
                  // the last stretch stayed under the 512 KiB threshold.
                  onProgress.invoke(size);
                  return;
               } catch (Exception e) {
                  last = e;
               }

               Log.w("PTT", "model fetch " + name + " from " + url + ": " + last.getMessage());
            }

            // Errors that are not Exceptions are not caught per URL; they propagate at once
            // through the rethrowing close handlers.
            throw last == null ? new Exception("download failed") : last;
         }
      } catch (Throwable t) {
         // sneakyThrow passes checked exceptions from the body through unchanged, so callers see
         // the original type even though no throws clause is declared.
         throw sneakyThrow(t);
      }
   }

   /**
    * Same lookup as findGmsImagePicker, but for the androidx picker action.
    */
   public static ResolveInfo findPhotoPickerActivity(UiContext activity) {
      PackageManager pm = activity.getPackageManager();
      Intent intent = new Intent("androidx.activity.result.contract.action.PICK_IMAGES");
      return pm.resolveActivity(intent, 1114112);
   }

   /**
    * Chooses which model reference to keep. stored is kept when it is a "lib:" id present in
    * onDevice, or a non-empty string that neither parses as a library id nor starts with "lib:".
    * Otherwise a positive fileId present in onDevice is joined with "lib:" by
    * StringConcat.joinLong, and sweepToken is the last resort. Example: stored "lib:7" with
    * onDevice {3} and fileId 3 gives the reference for 3; stored "lib:abc" with fileId 0 gives
    * sweepToken.
    */
   public static String resolveModelPath(String stored, long fileId, Set onDevice, String sweepToken) {
      Long libId = parseLibraryId(stored);
      if ((libId == null || !onDevice.contains(libId)) && (stored.length() <= 0 || libId != null || PrefUtils.startsWith(stored, "lib:", false))) {
         return fileId > 0L && onDevice.contains(fileId) ? StringConcat.joinLong(fileId, "lib:") : sweepToken;
      } else {
         return stored;
      }
   }

   public static String toMimeType(VisualMediaType input) {
      Checks.paramNotNull("input", input);
      String mimeType;
      if (input instanceof ImageOnly) {
         mimeType = "image/*";
      } else {
         if (!(input instanceof ImageAndVideo)) {
            throw new androidx.fragment.app.p_2();
         }

         mimeType = null;
      }

      return mimeType;
   }

   /**
    * Streams the file through SHA-256 in 256 KiB chunks, then renders each digest byte with
    * TextTransform(3) and joins the results into the string that downloadModelFile compares
    * against a model's checksum.
    */
   public static String sha256Of(File file) {
      try {
         MessageDigest md = MessageDigest.getInstance("SHA-256");
         FileInputStream stream = new FileInputStream(file);

         try {
            byte[] buffer = new byte[262144];

            int read;
            while ((read = stream.read(buffer)) >= 0) {
               md.update(buffer, 0, read);
            }
         } catch (Throwable t) {
            closeFinally(stream, t);
            throw t;
         }

         stream.close();
         byte[] digest = md.digest();
         Checks.resultNotNull("digest(...)", digest);
         return ArrayUtils.joinToString(digest, new TextTransform(3));
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Normalizes text in a fixed order. It deletes every run of the two ellipsis characters,
    * lowercases with Locale.ROOT so the device locale cannot change the result, rewrites each
    * token through TokenReplacer with flag and transform, collapses runs of two or more spaces
    * into one, and trims. Lowercasing must come before the token step, because the token pattern
    * matches only lowercase letters and digits.
    */
   public static String normalizeText(String text, TextTransform transform, boolean flag) {
      // A token is an alphanumeric run joined by single '-' or '.' characters, such as "v1.2-beta"
      // or "3.14", so dotted versions and hyphenated words reach TokenReplacer as one match.
      TextPattern tokenPattern = new TextPattern("[a-z0-9]+(?:[-.][a-z0-9]+)*");
      Pattern ellipsis = Pattern.compile("[\u2026\u22ef]+");
      Checks.resultNotNull("compile(...)", ellipsis);
      String stripped = ellipsis.matcher(text).replaceAll("");
      Checks.resultNotNull("replaceAll(...)", stripped);
      String lower = stripped.toLowerCase(Locale.ROOT);
      Checks.resultNotNull("toLowerCase(...)", lower);
      String replaced = tokenPattern.replace(lower, new TokenReplacer(flag, transform, 3));
      Pattern spaces = Pattern.compile(" {2,}");
      Checks.resultNotNull("compile(...)", spaces);
      Checks.paramNotNull("input", replaced);
      String collapsed = spaces.matcher(replaced).replaceAll(" ");
      Checks.resultNotNull("replaceAll(...)", collapsed);
      return StringUtils.trim(collapsed).toString();
   }

   /**
    * Reads the reader to its end in 8192-char chunks and returns everything as one string; the
    * reader is not closed here.
    */
   public static final String readText(Reader reader) {
      try {
         StringWriter writer = new StringWriter();
         char[] buffer = new char[8192];
         for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
            writer.write(buffer, 0, read);
         }

         String text = writer.toString();
         Checks.resultNotNull("toString(...)", text);
         return text;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Nulls the slots from fromIndex up to, but not including, toIndex. Nothing happens when
    * fromIndex >= toIndex, and the indexes are checked only by the array access itself.
    */
   public static final void clearRange(int fromIndex, int toIndex, Object[] array) {
      Checks.paramNotNull("<this>", array);
      for (; fromIndex < toIndex; fromIndex++) {
         array[fromIndex] = null;
      }
   }

   /**
    * Resolves attr against the context's theme, following references to their final value, and
    * returns null when the theme does not define the attribute.
    */
   public static TypedValue resolveAttribute(Context context, int attr) {
      TypedValue value = new TypedValue();
      if (context.getTheme().resolveAttribute(attr, value, true)) {
         return value;
      }

      return null;
   }

   /**
    * Returns the attribute as a boolean only when its type code is 18, treating any non-zero data
    * as true; a missing attribute or any other type gives defaultValue.
    */
   public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
      TypedValue value = resolveAttribute(context, attr);
      if (value != null && value.type == 18) {
         return value.data != 0;
      }

      return defaultValue;
   }

   /**
    * Same pattern with type code 16: the raw data is returned as it is, and otherwise
    * defaultValue.
    */
   public static int resolveInteger(Context context, int attr, int defaultValue) {
      TypedValue value = resolveAttribute(context, attr);
      if (value != null && value.type == 16) {
         return value.data;
      }

      return defaultValue;
   }

   /**
    * Resolves a motion easing attribute. A missing attribute gives defaultInterpolator, and a
    * value whose type is not 3 throws. A string of the form cubic-bezier(a,b,c,d) becomes a cubic
    * interpolator, and path(...) becomes one that follows the parsed path. Any other string is
    * loaded as an interpolator resource through its resourceId.
    */
   public static TimeInterpolator resolveInterpolator(Context context, int attr, Interpolator defaultInterpolator) {
      TypedValue value = new TypedValue();
      if (!context.getTheme().resolveAttribute(attr, value, true)) {
         return defaultInterpolator;
      }

      if (value.type != 3) {
         throw new IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.");
      }

      String easing = String.valueOf(value.string);
      if (!isCallOf(easing, "cubic-bezier") && !isCallOf(easing, "path")) {
         return AnimationUtils.loadInterpolator(context, value.resourceId);
      }

      if (isCallOf(easing, "cubic-bezier")) {
         // "cubic-bezier(" is 13 characters long, so the arguments run from index 13 to just
         // before the closing parenthesis. For example, "cubic-bezier(0.4,0,0.2,1)" yields four
         // strings, and each must parse to a float in 0..1.
         String[] points = easing.substring(13, easing.length() - 1).split(",");
         if (points.length != 4) {
            throw new IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + points.length);
         }

         return Interpolators.cubic(parseControlPoint(points, 0), parseControlPoint(points, 1), parseControlPoint(points, 2), parseControlPoint(points, 3));
      }

      if (!isCallOf(easing, "path")) {
         throw new IllegalArgumentException("Invalid motion easing type: ".concat(easing));
      }

      // "path(" is 5 characters long, so only the path data between the parentheses reaches
      // parsePath.
      String pathData = easing.substring(5, easing.length() - 1);
      Path path = new Path();
      PathNode[] nodes = parsePath(pathData);

      // An error while building the Path is rewrapped with the path data in its message; errors
      // from parsePath itself propagate with their own message.
      try {
         PathNode.toPath(nodes, path);
      } catch (RuntimeException e) {
         throw new RuntimeException("Error in parsing ".concat(pathData), e);
      }

      return Interpolators.fromPath(path);
   }

   /**
    * Works like resolveAttribute, but a missing attribute throws, with a message that names the
    * requiring component and the attribute's resource name.
    */
   public static TypedValue resolveOrThrow(int attr, Context context, String component) {
      TypedValue value = resolveAttribute(context, attr);
      if (value == null) {
         throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", component, context.getResources().getResourceName(attr)));
      }

      return value;
   }

   /**
    * Accepts only a non-empty relative path made of ordinary segments. It rejects a leading '/',
    * any backslash, colon or NUL, and, after trailing slashes are dropped, any empty, "." or ".."
    * segment. Example: "models/a.bin/" passes as "models/a.bin", while "a//b", "./a" and "a/../b"
    * fail.
    */
   public static boolean isSafeRelativePath(String path) {
      if (path.length() != 0 && !PrefUtils.startsWith(path, "/", false) && !StringUtils.contains(path, '\\') && !StringUtils.contains(path, ':') && !StringUtils.contains(path, '\0')) {
         List segments = StringUtils.split(StringUtils.trimEnd(path, '/'), new char[]{'/'});
         // Empty, "." and ".." segments are rejected
         for (Object item : segments) {
            String segment = (String)item;
            if (segment.length() == 0 || segment.equals(".") || segment.equals("..")) {
               return false;
            }
         }

         return true;
      }

      return false;
   }

   public static final ValuePair pairOf(Object first, Object second) {
      return new ValuePair(first, second);
   }

   /**
    * Reads attr from the platform's default activity animation style and returns its resource id,
    * or -1 when the style does not set it; the TypedArray is recycled before returning.
    */
   public static int resolveActivityAnimation(Context context, int attr) {
      TypedArray array = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
      int resourceId = array.getResourceId(0, -1);
      array.recycle();
      return resourceId;
   }

   /**
    * Compares array[offset .. offset+length) with other element by element, using null-aware
    * equality; a size mismatch fails before any element is read.
    */
   public static final boolean rangeEquals(Object[] array, int offset, int length, List other) {
      if (length == other.size()) {
         for (int index = 0; index < length; index++) {
            if (!Checks.areEqual(array[offset + index], other.get(index))) {
               return false;
            }
         }

         return true;
      }

      return false;
   }

   /**
    * Builds "[a, b, c]" for a slice of the backing array. An element that is the owning collection
    * itself prints as "(this Collection)" instead of recursing into its own toString. The capacity
    * of length*3+2 is only a starting size.
    */
   public static final String rangeToString(Object[] array, int offset, int length, ArrayListBuilder owner) {
      StringBuilder builder = new StringBuilder(length * 3 + 2);
      builder.append("[");
      for (int index = 0; index < length; index++) {
         if (index > 0) {
            builder.append(", ");
         }

         Object item = array[offset + index];
         if (item == owner) {
            builder.append("(this Collection)");
         } else {
            builder.append(item);
         }
      }

      String text = builder.append("]").toString();
      Checks.resultNotNull("toString(...)", text);
      return text;
   }

   /**
    * Attaches exception to target as suppressed. Self-suppression is skipped, because
    * Throwable.addSuppressed rejects it. When PlatformVersion reports an API below 19, the
    * reflected method is used if present, and nothing happens if it is absent. An unknown (null)
    * version calls addSuppressed directly.
    */
   public static void addSuppressed(Throwable target, Throwable exception) {
      try {
         Checks.paramNotNull("<this>", target);
         Checks.paramNotNull("exception", exception);
         if (target != exception) {
            Integer version = PlatformVersion.apiVersion;
            if (version != null && version < 19) {
               Method method = ReflectedMethods.addSuppressed;
               if (method != null) {
                  method.invoke(target, exception);
                  return;
               }
            } else {
               target.addSuppressed(exception);
            }
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Closes closeable for a block that may have failed. With no cause, a close failure propagates.
    * With a cause, a close failure is added to that cause as suppressed, so the caller's original
    * error stays the one thrown. A null closeable is ignored.
    */
   public static final void closeFinally(Closeable closeable, Throwable cause) {
      try {
         if (closeable != null) {
            if (cause == null) {
               closeable.close();
               return;
            }

            try {
               closeable.close();
            } catch (Throwable closeException) {
               addSuppressed(cause, closeException);
            }
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Orders nulls first: compareValues(null, "a") is -1 and compareValues("a", null) is 1. The
    * same reference, including two nulls, gives 0 without calling compareTo.
    */
   public static int compareValues(Comparable first, Comparable second) {
      if (first == second) {
         return 0;
      }

      if (first == null) {
         return -1;
      }

      if (second == null) {
         return 1;
      }

      return first.compareTo(second);
   }

   /**
    * Gives the scrollbar thumb size for a list, or 0 when there are no children, no items or a
    * missing edge child. Without smooth scrolling it is the count of items between the edge
    * children inclusive, so positions 5 and 9 give 5. With smooth scrolling it is the pixel span
    * from the start child's decorated start to the end child's decorated end, capped at the total
    * space.
    */
   public static int computeScrollExtent(ListState state, OrientationMetrics helper, View startChild, View endChild, ListLayout layout, boolean smoothScrollbar) {
      if (layout.childCount() != 0 && state.itemCount() != 0 && startChild != null && endChild != null) {
         if (!smoothScrollbar) {
            return Math.abs(ListLayout.positionOf(startChild) - ListLayout.positionOf(endChild)) + 1;
         }

         int extent = helper.decoratedEnd(endChild) - helper.decoratedStart(startChild);
         return Math.min(helper.totalSpace(), extent);
      }

      return 0;
   }

   /**
    * Gives the scrollbar position, with the same empty guard. itemsBefore counts the items ahead
    * of the visible ones, measured from the far end when reverseLayout is set: with 100 items and
    * a last visible position of 9, it is 90. Smooth mode scales that count by the average pixel
    * size of a visible item and adds how far the start child sits past the padding. Example:
    * positions 5..9 spanning 500 px, with the start child at -30 and padding 0, give 5 * 100 + 30
    * = 530.
    */
   public static int computeScrollOffset(ListState state, OrientationMetrics helper, View startChild, View endChild, ListLayout layout, boolean smoothScrollbar, boolean reverseLayout) {
      if (layout.childCount() != 0 && state.itemCount() != 0 && startChild != null && endChild != null) {
         int minPosition = Math.min(ListLayout.positionOf(startChild), ListLayout.positionOf(endChild));
         int maxPosition = Math.max(ListLayout.positionOf(startChild), ListLayout.positionOf(endChild));
         int itemsBefore;
         if (reverseLayout) {
            itemsBefore = Math.max(0, state.itemCount() - maxPosition - 1);
         } else {
            itemsBefore = Math.max(0, minPosition);
         }

         if (!smoothScrollbar) {
            return itemsBefore;
         }

         return Math.round(itemsBefore * ((float)Math.abs(helper.decoratedEnd(endChild) - helper.decoratedStart(startChild)) / (Math.abs(ListLayout.positionOf(startChild) - ListLayout.positionOf(endChild)) + 1)) + (helper.startAfterPadding() - helper.decoratedStart(startChild)));
      }

      return 0;
   }

   /**
    * Gives the scrollbar range to match the other two: the item count, or in smooth mode the
    * average visible item size times the item count, so 100 px per item and 100 items give 10000.
    */
   public static int computeScrollRange(ListState state, OrientationMetrics helper, View startChild, View endChild, ListLayout layout, boolean smoothScrollbar) {
      if (layout.childCount() != 0 && state.itemCount() != 0 && startChild != null && endChild != null) {
         if (!smoothScrollbar) {
            return state.itemCount();
         }

         return (int)((float)(helper.decoratedEnd(endChild) - helper.decoratedStart(startChild)) / (Math.abs(ListLayout.positionOf(startChild) - ListLayout.positionOf(endChild)) + 1) * state.itemCount());
      }

      return 0;
   }

   /**
    * Returns a new array of newLength holding the leading elements of original, padded with 0.0
    * when it is longer; a negative length throws IllegalArgumentException. parsePath uses it to
    * trim its number buffer to the parsed count.
    */
   public static float[] copyOf(float[] original, int newLength) {
      if (newLength < 0) {
         throw new IllegalArgumentException();
      }

      int length = original.length;
      if (length < 0) {
         throw new ArrayIndexOutOfBoundsException();
      }

      int count = Math.min(newLength, length);
      float[] copy = new float[newLength];
      System.arraycopy(original, 0, copy, 0, count);
      return copy;
   }

   /**
    * Throws when toIndex is past size; toIndex equal to size is valid as an exclusive end, and
    * lower bounds are not checked here.
    */
   public static final void checkRangeIndexes(int toIndex, int size) {
      if (toIndex > size) {
         throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
      }
   }

   /**
    * Builds an emoji config backed by a downloadable font from a system provider that answers the
    * LOAD_EMOJI_FONT action. The font request carries the provider's signing certificates as its
    * single certificate set. Returns null when no such provider exists or when its package cannot
    * be found.
    */
   public static androidx.emoji2.text.p_2 createEmojiConfig(Context context) {
      PackageManager packageManager = context.getPackageManager();
      Require.notNull("Package manager required to locate emoji font provider", packageManager);
      Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
      ProviderInfo provider = null;
      // Only a provider from a system app is accepted
      for (ResolveInfo resolveInfo : packageManager.queryIntentContentProviders(intent, 0)) {
         ProviderInfo info = resolveInfo.providerInfo;
         if (info == null) {
            continue;
         }

         ApplicationInfo applicationInfo = info.applicationInfo;
         if (applicationInfo != null && (applicationInfo.flags & 1) == 1) {
            provider = info;
            break;
         }
      }

      androidx.core.provider.FontRequest fontRequest;
      if (provider != null) {
         try {
            String authority = provider.authority;
            String packageName = provider.packageName;
            Signature[] signatures = packageManager.getPackageInfo(packageName, 64).signatures;
            ArrayList certificates = new ArrayList<>();
            for (Signature signature : signatures) {
               certificates.add(signature.toByteArray());
            }

            List certificateSets = Collections.singletonList(certificates);
            fontRequest = new androidx.core.provider.FontRequest(authority, packageName, "emojicompat-emoji-font", certificateSets);
         } catch (PackageManager.NameNotFoundException e) {
            Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            fontRequest = null;
         }
      } else {
         fontRequest = null;
      }

      return fontRequest != null ? new androidx.emoji2.text.p_2(new androidx.emoji2.text.o_2(context, fontRequest)) : null;
   }

   /**
    * Splits path data into nodes, one per command letter with its numeric arguments. Example:
    * "M0,0z" gives an M node with {0, 0} and a z node with no values. "M10-5.5.5" gives M with
    * {10, -5.5, 0.5}, because a '-' that does not follow an exponent, or a second '.', starts a
    * new number.
    */
   public static PathNode[] parsePath(String pathData) {
      ArrayList list = new ArrayList<>();
      int start = 0;
      int end;
      for (end = 1; end < pathData.length(); end++) {
         // Advance to the next command letter, skipping exponent markers
         for (; end < pathData.length(); end++) {
            char c = pathData.charAt(end);
            // Each product is non-positive exactly when c lies in 'A'..'Z' (65..90) or 'a'..'z'
            // (97..122), so the scan stops at a command letter. 'e' and 'E' are excluded because
            // they mark exponents inside numbers such as 1e-3.
            if (((c - 90) * (c - 65) <= 0 || (c - 122) * (c - 97) <= 0) && c != 'e' && c != 'E') {
               break;
            }
         }

         String segment = pathData.substring(start, end).trim();
         if (!segment.isEmpty()) {
            float[] values;
            if (segment.charAt(0) != 'z' && segment.charAt(0) != 'Z') {
               try {
                  // Sized to the segment length as an upper bound, since every number takes at
                  // least one character; copyOf trims it to count afterwards.
                  float[] parsed = new float[segment.length()];
                  int length = segment.length();
                  int count = 0;
                  // Starts at 1 to skip the command letter at index 0.
                  int position = 1;
                  while (position < length) {
                     boolean afterExponent = false;
                     boolean seenDot = false;
                     boolean endOfNumber = false;
                     boolean startsNext = false;
                     int cursor;
                     for (cursor = position; cursor < segment.length(); cursor++) {
                        char ch = segment.charAt(cursor);
                        // A space or comma ends a number. A '-' that is neither the first
                        // character nor right after an exponent marker, or a second '.', ends the
                        // current number and also begins the next one, so startsNext keeps
                        // position on that character.
                        if (ch != ' ') {
                           if (ch != 'E' && ch != 'e') {
                              switch (ch) {
                                 case ',':
                                    afterExponent = false;
                                    endOfNumber = true;
                                    break;
                                 case '-':
                                    if (cursor != position && !afterExponent) {
                                       afterExponent = false;
                                       endOfNumber = true;
                                       startsNext = true;
                                       break;
                                    }
                                    afterExponent = false;
                                    break;
                                 case '.':
                                    if (!seenDot) {
                                       afterExponent = false;
                                       seenDot = true;
                                       break;
                                    }
                                    afterExponent = false;
                                    endOfNumber = true;
                                    startsNext = true;
                                    break;
                                 default:
                                    afterExponent = false;
                                    break;
                              }
                           } else {
                              afterExponent = true;
                           }
                        } else {
                           afterExponent = false;
                           endOfNumber = true;
                        }

                        if (endOfNumber) {
                           break;
                        }
                     }

                     // Consecutive separators such as ", " leave an empty span, which is skipped
                     // rather than parsed.
                     if (position < cursor) {
                        parsed[count] = Float.parseFloat(segment.substring(position, cursor));
                        count++;
                     }

                     if (startsNext) {
                        position = cursor;
                     } else {
                        position = cursor + 1;
                     }
                  }

                  values = copyOf(parsed, count);
               } catch (NumberFormatException e) {
                  throw new RuntimeException(StringConcat.joinThree("error in parsing \"", segment, "\""), e);
               }
            } else {
               values = new float[0];
            }

            char command = segment.charAt(0);
            list.add(new PathNode(command, values));
         }

         // The next segment starts at this command letter, and the outer loop's increment makes
         // the next search begin one character past it.
         start = end;
      }

      // Handles a lone command letter at the very end, such as the z in "M0,0z", which the loop
      // leaves out because the search position has already reached the end.
      if (end - start == 1 && start < pathData.length()) {
         char command = pathData.charAt(start);
         float[] values = new float[0];
         list.add(new PathNode(command, values));
      }

      return (PathNode[])list.toArray(new PathNode[0]);
   }

   /**
    * Builds a new array with a new PathNode made from each element through the copy constructor.
    */
   public static PathNode[] copyNodes(PathNode[] nodes) {
      PathNode[] copy = new PathNode[nodes.length];
      for (int index = 0; index < nodes.length; index++) {
         copy[index] = new PathNode(nodes[index]);
      }

      return copy;
   }

   /**
    * Passes each line read from reader to action and then closes the reader. If reading or action
    * fails, the reader is still closed, and any close error is attached to the original as
    * suppressed.
    */
   public static final void forEachLine(BufferedReader reader, Function1 action) {
      try {
         try {
            SourceSequence lines = new SourceSequence(2, reader);
            for (Iterator iterator = new OnceSequence(lines).iterator(); iterator.hasNext(); ) {
               Object line = iterator.next();
               action.invoke(line);
            }
         } catch (Throwable t) {
            closeFinally(reader, t);
            throw t;
         }

         reader.close();
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Parses one bezier control point; values outside 0..1 inclusive throw, so "1.2" fails while
    * "0" and "1" pass.
    */
   public static float parseControlPoint(String[] points, int index) {
      float value = Float.parseFloat(points[index]);
      if (value < 0.0F || value > 1.0F) {
         throw new IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: " + value);
      }

      return value;
   }

   /**
    * Finds the last value that a progression from start toward end actually reaches. It works with
    * the remainders of start and end, kept non-negative by adding the step, so it never computes
    * end - start, which could overflow. Example: 0..10 with step 3 gives 9, and 10 down to 0 with
    * step -3 gives 1. An empty progression returns end, and a step of 0 throws.
    */
   public static final int getProgressionLastElement(int start, int end, int step) {
      if (step > 0) {
         if (start < end) {
            int endMod = end % step;
            int endRem = endMod < 0 ? endMod + step : endMod;
            int startMod = start % step;
            int diff = (endRem - (startMod < 0 ? startMod + step : startMod)) % step;
            return end - (diff < 0 ? diff + step : diff);
         }
      } else {
         if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
         }

         if (start > end) {
            int positiveStep = -step;
            int startMod = start % positiveStep;
            int startRem = startMod < 0 ? startMod + positiveStep : startMod;
            int endMod = end % positiveStep;
            int diff = (startRem - (endMod < 0 ? endMod + positiveStep : endMod)) % positiveStep;
            return (diff < 0 ? diff + positiveStep : diff) + end;
         }
      }

      return end;
   }

   /**
    * Reports whether app tracing is on. While no reflective handle is cached, it uses
    * Trace.isEnabled. Where that method is missing, the NoSuchMethodError or NoClassDefFoundError
    * is swallowed, and the hidden isTagEnabled(TRACE_TAG_APP) is looked up and cached in the two
    * static fields.
    */
   public static boolean isTraceEnabled() {
      try {
         if (isTagEnabledMethod == null) {
            return Trace.isEnabled();
         }
      } catch (NoSuchMethodError | NoClassDefFoundError e) {
      }

      // Fall back to the hidden isTagEnabled method through reflection
      boolean enabled;
      try {
         if (isTagEnabledMethod == null) {
            traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
            Class[] parameterTypes = {long.class};
            isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", parameterTypes);
         }

         enabled = (Boolean)isTagEnabledMethod.invoke(null, traceTagApp);
      } catch (Exception e) {
         // An exception thrown inside isTagEnabled is unwrapped: a RuntimeException cause is
         // rethrown as it is, and any other cause is wrapped. Lookup failures are logged and count
         // as false, and a later call tries the lookup again.
         if (e instanceof InvocationTargetException) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
               throw (RuntimeException)cause;
            }

            throw new RuntimeException(cause);
         }

         Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
         enabled = false;
      }

      return enabled;
   }

   public abstract void onFailed(int reason);

   public abstract void onLoaded(Typeface typeface, boolean flag);

   // Rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Compares two values of which either may be null; null sorts first.
   public static int compareNullable(Comparable a, Comparable b) {
      if (a == b) {
         return 0;
      }
      if (a == null) {
         return -1;
      }
      if (b == null) {
         return 1;
      }
      return a.compareTo(b);
   }

   /**
    * Alias for resolveAttribute; returns null when the theme lacks attr.
    */
   public static TypedValue resolveThemeValue(Context context, int attr) {
      return resolveAttribute(context, attr);
   }

   /**
    * Alias for resolveOrThrow, with the same argument order.
    */
   public static TypedValue requireThemeAttr(int attr, Context context, String component) {
      return resolveOrThrow(attr, context, component);
   }

   // Rewrites each match of pattern in text for a library voice: isKnown (the lexicon test) keeps a
   // known word whole; an unknown one is spelled out, and plain numbers stay as they are.
   public static String transformText(String text, Function1 isKnown, D1.g pattern) {
      return pattern.replace(text, new AvatarCallback(true, isKnown, 3));
   }
}
