/*
 * Holds the settings and paths an update component needs. init reads the board and download url
 * from SettingsStore, derives a folder tree under the app's files directory, creates missing
 * folders and names the update json, delayed json and dated log files; every path field stays null
 * until it runs. Subclasses receive results through onResult.
 */
package update;

import android.content.Context;
import android.text.TextUtils;

import app.content.ContentItem;
import settings.SettingsStore;
import shared.holder.SharedDataHolder;
import app.util2.ContextHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public abstract class UpdateConfig {
   public String updateBoard;
   public String updateUrl;
   public ContextHolder context;
   public String filesDir;
   public String rootDir;
   public String dataDir;
   public String tempDir;
   public String uploadDir;
   public String delayedJsonFile;
   public String updateJsonFile;
   public String logFilePattern;
   public String logDir;
   public HashMap extras;

   public UpdateConfig(Context context) {
      this.context = new ContextHolder(context);
   }

   /**
    * Null and paths starting with the separator come back unchanged; a relative path such as
    * "a/b.txt" becomes <filesDir>/a/b.txt, or stays as given when no Context is held.
    */
   public final String resolvePath(String path) {
      String resolved = path;
      if (path != null) {
         resolved = path;
         if (!path.startsWith(File.separator)) {
            resolved = path;
            if (this.context.context != null) {
               resolved = (new File(this.context.context.getFilesDir(), path)).getAbsolutePath();
            }
         }
      }

      return resolved;
   }

   public final void init() {
      SettingsStore store = new SettingsStore(this.context.context);
      this.updateBoard = store.getString("update", "board");
      this.updateUrl = store.getString("update", "url");
      // A null Context leaves filesDir null, and the concat below then throws a
      // NullPointerException, so init needs a Context.
      if (this.context.context != null) {
         this.filesDir = this.context.context.getFilesDir().getAbsolutePath();
      }

      this.rootDir = this.filesDir.concat(File.separator + "u1");
      this.dataDir = this.rootDir + File.separator + "files";
      this.tempDir = this.rootDir + File.separator + "temp";
      this.uploadDir = this.rootDir + File.separator + "upload";
      this.logDir = this.rootDir + File.separator + "logs";
      File dir = new File(this.rootDir);
      if (!dir.exists()) {
         dir.mkdirs();
      }

      dir = new File(this.dataDir);
      if (!dir.exists()) {
         dir.mkdirs();
      }

      dir = new File(this.tempDir);
      if (!dir.exists()) {
         dir.mkdirs();
      }

      dir = new File(this.uploadDir);
      if (!dir.exists()) {
         dir.mkdirs();
      }

      dir = new File(this.logDir);
      if (!dir.exists()) {
         dir.mkdirs();
      }

      this.logFilePattern = this.logDir + File.separator + "%s_log.txt";
      this.updateJsonFile = this.filesDir.concat(File.separator + "u.json");
      this.delayedJsonFile = this.dataDir + File.separator + "delayed.json";
      // Installs a DiscountRule as the shared holder only when none is set, so later init calls
      // keep the first one.
      if (SharedDataHolder.shared == null) {
         DiscountRule holder = new DiscountRule();
         SharedDataHolder.shared = holder;
      }

      // This check comes after the folders are made, so they exist even when init throws; with a
      // url set, %s becomes the current date as yyyy_MM_dd.
      if (TextUtils.isEmpty(this.updateUrl)) {
         throw new RuntimeException("更新的url不能为空！实现类必须设置下载url");
      } else {
         this.logFilePattern = String.format(this.logFilePattern, (new SimpleDateFormat("yyyy_MM_dd")).format(new Date()));
      }
   }

   public abstract void onResult(ContentItem item);

   @Override
   public final void finalize() throws Throwable {
      super.finalize();
   }
}
