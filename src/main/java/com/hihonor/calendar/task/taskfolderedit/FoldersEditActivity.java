/*
 * Screen that lists folders for editing and opens FolderCreateActivity to create or edit one.
 * onCreate reads the mode and row padding from the intent and restores the selection from a saved
 * bundle. It also wires the toolbar's back and add icons and attaches a FolderEditAdapter to the
 * recycler view. onResume queues a FolderLoadTask, so the list reloads each time the screen
 * returns. Create and edit both launch with request code 7, and any result data is passed on as
 * this activity's own result.
 */
package com.hihonor.calendar.task.taskfolderedit;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.threads.ThreadManager;
import app.helper.CommonUtils;

import com.android.calendar.SystemBarUtils;
import com.android.calendar.PriorityRowClickListener;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.task.common.baseactivity.BaseActionbarActivity;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;

public class FoldersEditActivity extends BaseActionbarActivity {
   /**
    * Preset palette of eight normalized tag colors, rebuilt in onCreate.
    */
   private ArrayList<String> tagColors = new ArrayList<>();
   /**
    * Selected item ids; saved as a long array and restored only when that array is non-empty.
    */
   private ArrayList<Long> selectedIds = new ArrayList<>();
   private HwRecyclerView recyclerView;
   private HwToolbar toolbar;
   private FolderEditAdapter adapter;
   /**
    * Read from the edit_notes_tags extra; passed to FolderCreateActivity as folder_type and,
    * negated, used as the adapter's compact mode.
    */
   private boolean editNotesTags = false;
   /**
    * Row indent taken from the curved_padding extra, defaulting to 24 when the extra is absent.
    */
   private int curvedPadding;
   private boolean selectAll = false;
   private View.OnClickListener backClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         FoldersEditActivity.this.onBackPressed();
      }
   };
   private View.OnClickListener itemClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         EntityFolder folder = (EntityFolder)view.getTag();
         // The row's tag must hold its EntityFolder; the row whose uuid matches the fixed
         // constant, ignoring case, is never opened for editing.
         if (!"5546611e$451b$4836$9100$171972052567".equalsIgnoreCase(folder.uuid)) {
            FoldersEditActivity.startEditFolder(FoldersEditActivity.this, folder);
         }

      }
   };
   private View rootView;

   /**
    * Opens FolderCreateActivity in create mode with a preset parent; zero transition animations
    * suppress the default window animation.
    */
   public static void startCreateFolder(FoldersEditActivity activity) {
      Intent intent = new Intent(activity, FolderCreateActivity.class);
      intent.putExtra("folder_type", activity.editNotesTags);
      intent.putExtra("edit_type", "newTag");
      intent.putExtra("FOLDER_PARENTID", "presetFolder");
      activity.startActivityForResult(intent, 7);
      activity.overridePendingTransition(0, 0);
   }

   @Override
   protected final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      CalendarLog.info("FoldersEditActivity", "onCreate");
      this.setContentView(R.layout.edittags);
      this.tagColors.clear();
      this.tagColors.add(CommonUtils.normalizeColor("#FA2A2D"));
      this.tagColors.add(CommonUtils.normalizeColor("#FF7500"));
      this.tagColors.add(CommonUtils.normalizeColor("#FFBF00"));
      this.tagColors.add(CommonUtils.normalizeColor("#47CC47"));
      this.tagColors.add(CommonUtils.normalizeColor("#00BFC9"));
      this.tagColors.add(CommonUtils.normalizeColor("#00AAEE"));
      this.tagColors.add(CommonUtils.normalizeColor("#8A2BE2"));
      this.tagColors.add(CommonUtils.normalizeColor("#3F56EA"));
      Intent intent = this.getIntent();
      long[] savedIds;
      if (intent != null) {
         intent.removeExtra("edit_tags_type");
         this.editNotesTags = IntentUtils.getBooleanExtra(intent, "edit_notes_tags", false);
         this.curvedPadding = IntentUtils.getIntExtra(intent, "curved_padding", 24);
      }

      // Restores only from a saved bundle; a missing or empty id array leaves selectedIds as it
      // is.
      if (bundle != null) {
         try {
            savedIds = bundle.getLongArray("select_ids");
         } catch (IndexOutOfBoundsException e) {
            CalendarLog.error("FoldersEditActivity", "IndexOutOfBoundsException in initIntentAndBundle");
            savedIds = null;
         }

         if (savedIds != null && savedIds.length > 0) {
            this.selectedIds.clear();

            for(int i = 0; i < savedIds.length; ++i) {
               this.selectedIds.add(savedIds[i]);
            }
         }

         this.selectAll = bundle.getBoolean("is_select_all");
      }

      CalendarLog.i("FoldersEditActivity", "initView");
      HwRecyclerView list = (HwRecyclerView)this.findViewById(R.id.edittags_drag_list);
      this.recyclerView = list;
      this.toolbar = (HwToolbar)this.findViewById(R.id.hntoolbar);
      this.rootView = this.findViewById(R.id.edit_tag_root_view);
      HwScrollbarHelper.bindRecyclerView(
         list, (HwScrollbarView)this.findViewById(R.id.tag_edit_scroll_bar), false
      );
      // fitsSystemWindows is turned off on the root view only on a larger screen in split-screen
      // mode.
      if (!CalendarClipUtils.isSmallScreen(this)
         && CalendarClipUtils.isInSplitScreen(this)) {
         this.rootView.setFitsSystemWindows(false);
      }

      this.setActionBar(this.toolbar);
      CalendarLog.i("FoldersEditActivity", "setToolBar");
      ActionBarEx.setStartIcon(this.getActionBar(), this.toolbar, false, null, null);
      Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ic_back);
      // Auto-mirroring flips the back arrow in right-to-left layouts.
      backIcon.setAutoMirrored(true);
      this.getActionBar().setTitle(R.string.edit_label);
      this.toolbar.setNavigationIcon(backIcon);
      this.toolbar.setNavigationOnClickListener(this.backClickListener);
      this.toolbar.setNavigationContentDescription(R.string.calendar_talkback_action_bar_up);
      ActionBarEx.setEndContentDescription(
         this.toolbar, this.getResources().getString(R.string.task_folder_new_todo)
      );
      // The end toolbar icon's clicks go to a PriorityRowClickListener built with this activity
      // and code 9.
      ActionBarEx.setEndIcon(
         this.getActionBar(),
         this.toolbar,
         true,
         this.getResources().getDrawable(R.drawable.ic_add_category_toolbar),
         new PriorityRowClickListener(this, 9)
      );
      this.adapter = new FolderEditAdapter(this, this.itemClickListener);
      this.adapter.setIndentOffset(this.curvedPadding);
      // Compact mode is on exactly when edit_notes_tags was false.
      this.adapter.setCompactMode(this.editNotesTags ^ true);
      this.recyclerView.setAdapter(this.adapter);
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
      CalendarClipUtils.applyCardBackground(this);
      this.toolbar
         .setBackgroundColor(
            this.getResources().getColor(R.color.magic_color_bg_cardview)
         );
      SystemBarUtils.applyEdgeToEdge(this, null);
   }

   @Override
   protected final void onResume() {
      super.onResume();
      // Reloads on every resume, so changes made in FolderCreateActivity show once the user comes
      // back.
      ThreadManager.getInstance().enqueueJob(new FolderLoadTask(this));
   }

   private void jumpToEditFolder(EntityFolder folder) {
      Intent intent = new Intent(this, FolderCreateActivity.class);
      intent.putExtra("folder_type", this.editNotesTags);
      intent.putExtra("edit_type", "editTag");
      intent.putExtra("KEY_TAG_COLOR", folder.color);
      intent.putExtra("KEY_FOLDER_UUID", folder.uuid);
      intent.putExtra("FOLDER_PARENTID", folder.parentUuid);
      intent.putExtra("KEY_FOLDER_NAME", folder.getDisplayName());
      this.startActivityForResult(intent, 7);
      this.overridePendingTransition(0, 0);
   }

   public static void launchManager(Context context) {
      // Does nothing for a null context or while PrivacyUtil.isUserAgreed() returns false.
      if (context != null && PrivacyUtil.isUserAgreed()) {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setClass(context, FoldersEditActivity.class);
         intent.setFlags(537001984);
         context.startActivity(intent);
      }
   }

   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      // Only outside PC mode: key codes 20 and 19 hide the keyboard and 111 triggers back. Every
      // event still reaches the superclass afterwards.
      if (CalendarClipUtils.isNotPcMode(this.getApplicationContext())) {
         if (event.getKeyCode() != 20 && event.getKeyCode() != 19) {
            if (event.getKeyCode() == 111) {
               this.onBackPressed();
            }
         } else {
            CalendarClipUtils.hideKeyboard(this);
         }
      }

      return super.dispatchKeyEvent(event);
   }

   @Override
   protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A null data intent leaves this activity's result unchanged, even when the result code
      // differs.
      if (data != null) {
         this.setResult(resultCode, data);
      }
   }

   @Override
   protected final void onSaveInstanceState(Bundle bundle) {
      // Ids are written only when there are some, matching the restore side, which ignores empty
      // arrays; the select-all flag is always saved.
      if (this.selectedIds.size() > 0) {
         long[] ids = new long[this.selectedIds.size()];

         for(int i = 0; i < this.selectedIds.size(); ++i) {
            ids[i] = this.selectedIds.get(i);
         }

         bundle.putLongArray("select_ids", ids);
      }

      bundle.putBoolean("is_select_all", this.selectAll);
      super.onSaveInstanceState(bundle);
   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      CalendarLog.d("FoldersEditActivity", "onConfigurationChanged");
      super.onConfigurationChanged(configuration);
   }

   @Override
   protected final void onDestroy() {
      CalendarLog.i("FoldersEditActivity", "onDestroy");
      super.onDestroy();
   }

   /**
    * Package-level static accessors give other classes in the package the private adapter and the
    * edit navigation.
    */
   static FolderEditAdapter getAdapter(FoldersEditActivity activity) {
      return activity.adapter;
   }

   static void startEditFolder(FoldersEditActivity activity, EntityFolder folder) {
      activity.jumpToEditFolder(folder);
   }
}
