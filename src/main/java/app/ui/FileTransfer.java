/*
 * Helps open and send file attachments. openOrDownload reuses a Uri remembered in downloadedUris
 * if it can still be opened, and otherwise starts a download through AppExecutors. openFile hands
 * a Uri to a viewer app, typed by mimeTypeOf. sendFiles checks how many Uris were chosen and
 * passes them through ReplyTarget to FileListHandler. uploadFile sends the attachment at one index
 * and finishes with onDone(true) once the index equals the list size; SendCallback receives that
 * index and the list.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

import app.net.http.NetworkUtil;

public abstract class FileTransfer {
   // Icon per file kind, keyed by extension or media type.
   public static final java.util.Map<String, String> fileIcons;
   /**
    * Maps a file id to its Uri. Lookups box the long id to a Long, so keys must be Longs for get
    * and remove to match.
    */
   public static final HashMap downloadedUris;

   static {
      k1.a_2[] icons = {
         new k1.a_2("pdf", "📕"),
         new k1.a_2("doc", "📘"),
         new k1.a_2("xls", "📗"),
         new k1.a_2("ppt", "📙"),
         new k1.a_2("txt", "📄"),
         new k1.a_2("csv", "📗"),
         new k1.a_2("zip", "🗜️"),
         new k1.a_2("image", "🖼️"),
         new k1.a_2("audio", "🎵"),
         new k1.a_2("video", "🎬")
      };
      // LinkedHashMap keeps the icon pairs in the order they are listed.
      LinkedHashMap map = new LinkedHashMap<>(l1.t_2.V(10));
      l1.t_2.W(map, icons);
      fileIcons = map;
      downloadedUris = new HashMap<>();
   }

   // Opens the cached copy if it can still be read, otherwise downloads the file.
   public static void openOrDownload(long fileId, Activity activity, String fileName) {
      HashMap uris = downloadedUris;
      Uri uri = (Uri)uris.get(fileId);
      if (uri != null) {
         boolean readable;
         try {
            // Opening and immediately closing a stream tests whether the cached Uri is still
            // readable. A null stream or any Throwable marks it as stale.
            InputStream stream = activity.getContentResolver().openInputStream(uri);
            if (stream != null) {
               stream.close();
               readable = true;
            } else {
               readable = false;
            }
         } catch (Throwable error) {
            readable = false;
         }

         if (readable) {
            openFile(activity, uri, fileName);
            return;
         }

         // A stale entry is dropped before the download starts, so the unreadable Uri is not tried
         // again.
         uris.remove(fileId);
      }

      Toast.makeText(activity, NetworkUtil.formatTemplate("file.downloading"), 0).show();
      AppExecutors.runAsync(new DispatchTask(fileId, activity, fileName, 2), new DownloadCallback(fileId, activity, fileName));
   }

   public static String mimeTypeOf(String fileName) {
      MimeTypeMap singleton = MimeTypeMap.getSingleton();
      // Lower-casing with Locale.ROOT makes an upper-case extension match regardless of device
      // language. A failed lookup falls back to application/octet-stream.
      String extension = D1.h_2.U0(fileName, '.', "").toLowerCase(Locale.ROOT);
      String mimeType = singleton.getMimeTypeFromExtension(extension);
      return mimeType == null ? "application/octet-stream" : mimeType;
   }

   public static void openFile(Activity activity, Uri uri, String fileName) {
      // read permission is granted to the viewer
      Intent intent = new Intent("android.intent.action.VIEW").setDataAndType(uri, mimeTypeOf(fileName)).addFlags(1);

      // If no app can handle the type, ActivityNotFoundException is caught, logged and shown as a
      // long toast instead of crashing.
      try {
         activity.startActivity(intent);
         Log.i("PTT", "file open " + mimeTypeOf(fileName));
      } catch (ActivityNotFoundException notFound) {
         Log.i("PTT", "file open: no app for " + mimeTypeOf(fileName));
         Toast.makeText(activity, NetworkUtil.formatTemplate("file.no_app"), 1).show();
      }
   }

   public static void sendFiles(Context context, String to, List uris, String caption, Function1 onStatus, long taskId, Function1 onDone) {
      // An empty list reports false with no status message. More than 9 Uris reports file.too_many
      // with max 9 and then false, so 10 files are rejected outright, not trimmed.
      if (uris.isEmpty()) {
         onDone.invoke(Boolean.FALSE);
      } else if (uris.size() > 9) {
         onStatus.invoke(NetworkUtil.formatTemplate("file.too_many", new k1.a_2[]{new k1.a_2("max", 9)}));
         onDone.invoke(Boolean.FALSE);
      } else {
         AppExecutors.runAsync(new ReplyTarget(uris, 5, context), new FileListHandler(onStatus, onDone, caption, to, taskId, context));
      }
   }

   public static final void uploadFile(List attachments, Function1 onDone, Function1 onStatus, String to, long taskId, Context context, int index, String caption) {
      // The try lets the checked UnsupportedEncodingException from URLEncoder.encode leave through
      // sneakyThrow without a throws clause.
      try {
         // The index is checked first, so an index equal to the size, including 0 for an empty
         // list, finishes with true without reading attachments.
         if (index == attachments.size()) {
            onDone.invoke(Boolean.TRUE);
            return;
         }

         ContentRef attachment = (ContentRef)attachments.get(index);
         String status;
         // With several files the counter is 1-based: index 1 of 3 shows n=2 and total=3. A single
         // file gets the plain sending text.
         if (attachments.size() > 1) {
            status = NetworkUtil.formatTemplate(
               "file.sending_n", new k1.a_2[]{new k1.a_2("n", index + 1), new k1.a_2("total", attachments.size())}
            );
         } else {
            status = NetworkUtil.formatTemplate("file.sending");
         }

         onStatus.invoke(status);
         String name = attachment.name;
         ReplyTarget reader = new ReplyTarget(context, 6, attachment);
         SendCallback callback = new SendCallback(onStatus, attachment, onDone, index, attachments, to, taskId, context);
         // Every value is URL-encoded as UTF-8, so to "a b" becomes "to=a+b". The caption is added
         // only when non-empty, after passing through D1.h_2.X0 with 200. The task parameter is
         // added only for a positive taskId.
         String query = "to=" + URLEncoder.encode(to, "UTF-8")
            + "&name=" + URLEncoder.encode(name, "UTF-8")
            + (caption.length() > 0 ? "&caption=" + URLEncoder.encode(D1.h_2.X0(caption, 200), "UTF-8") : "")
            + (taskId > 0L ? "&task=" + taskId : "");
         // DispatchTask kind 1 receives the attachment size, the query and the reader, and
         // ResultSink kind 7 passes the outcome on to SendCallback.
         DispatchTask task = new DispatchTask(attachment.size, query, reader, 1);
         AppExecutors.runAsync(task, new ResultSink(7, callback));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
