/*
 * Lets the user pick one office or PDF document from shared storage and returns its path. A
 * background FileScanTask asks MediaStore for files ending in seven document extensions and fills
 * scannedFiles. It then sends message 100 to the handler, which copies the results into
 * filteredFiles and builds the list on the main thread. Each edit of the search box posts
 * filterTask to the same handler, which rebuilds filteredFiles from scannedFiles and redraws the
 * list. Tapping a row sets RESULT_OK with a "filePath" extra and finishes.
 */
package com.edu.pbl.ui.homework.answer;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.adapter.FileAdapter;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.Logger;
import com.edu.pblstudent.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListActivity extends BaseActivity {
    private EditText searchEdit;
    /**
     * Filled by the background scan before message 100 is sent; the handler and filterTask read it
     * afterwards on the main thread.
     */
    private List<String> scannedFiles;
    /**
     * The subset currently on screen; showFileList is given this list, and its click listener
     * looks rows up in it.
     */
    private List<String> filteredFiles;
    private RecyclerView recyclerView;
    private FileAdapter adapter;


    // 100: scan finished, 99: filter finished
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    filteredFiles.addAll(scannedFiles);
                    showFileList(filteredFiles);
                    break;
                case 99:
                    showFileList(filteredFiles);
                    break;
            }
            // Runs after either code, so the loading indicator opened in onCreate closes once the
            // first list appears.
            hideProgress();
        }
    };

    /**
     * Runs on the handler's thread through post, not in the background, so it may read the search
     * box directly.
     */
    Runnable filterTask = new Runnable() {
        @Override
        public void run() {
            String queryStr = searchEdit.getText().toString();
            // Rebuilt from scratch each time; an empty query keeps every path because contains("")
            // is true.
            filteredFiles.clear();
            String tmp ;
            for (int i = 0; i < scannedFiles.size(); i++) {
                tmp = scannedFiles.get(i);
                // match only against the file name part of the path
                tmp = tmp.substring(tmp.lastIndexOf("/"));
                // Example: "/sdcard/Download/report.pdf" becomes "/report.pdf", so the query "rep"
                // keeps it while "Download" does not; the match is case-sensitive.
                if (tmp != null && tmp.contains(queryStr)) {
                    filteredFiles.add(scannedFiles.get(i));
                }
            }
            // No redraw is requested once the activity is finishing, for example after a row was
            // picked.
            if (!FileListActivity.this.activity.isFinishing()) {
                FileListActivity.this.handler.sendEmptyMessage(99);
            }
        }
    };


    /**
     * Builds a new adapter and layout manager on every non-empty call. The click listener captures
     * files, so pos is looked up in the list that was shown when the row was tapped.
     */
    private void showFileList(List<String> files) {
        if (files != null && files.size() > 0) {
            adapter = new FileAdapter(this, files);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder, int pos) {
                    Intent data = new Intent();
                    data.putExtra("filePath", files.get(pos));
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        } else {
            // With no matches no new adapter is built; only an existing one is refreshed, and a
            // toast reports that nothing was found.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            Toast.makeText(this, "未扫描到任何文件", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_file_list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("white", "选择文件", true);
        recyclerView = (RecyclerView) findViewById(R.id.activity_file_list_recycler);
        // Without mounted external storage only a notice is shown; the lists, search box and text
        // listener stay unset, so no scan or filtering runs.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DialogConfig dialogConfig = new DialogConfig(this, "提示", "当前存储卡不可用", "确定", "", 14, R.color.warmGrey);
            DialogHelper.showConfirmDialog(dialogConfig, null);
            return;
        }
        searchEdit = (EditText) findViewById(R.id.et_file_search_content);
        scannedFiles = new ArrayList<>();
        filteredFiles = new ArrayList<>();
        showProgressOfType(ProgressDialog.ProgressType.loading);
        new FileScanTask().execute();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posting instead of filtering inline queues the work on the main thread after the
                // current text event.
                handler.post(filterTask);
            }
        });


    }

    /**
     * Runs the MediaStore query off the main thread; the result is passed back as handler message
     * 100, not through onPostExecute.
     */
    private class FileScanTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            ContentResolver cr = getContentResolver();
            Uri fileUri = MediaStore.Files.getContentUri("external");
            Logger.debug("fileUri", "当前使用URI---" + fileUri.toString());
            String selection =
                    MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? ";

            String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
            // The seven LIKE arguments bind in order to the seven placeholders joined by "or".
            // Each is anchored at the end, so "%.doc" matches "a.doc" but not "a.docx", which
            // "%.docx" covers.
            Cursor cursor = cr.query(fileUri, projection, selection, new String[]{"%.doc", "%.docx", "%.pptx", "%.ppt", "%.xls", "%.xlsx", "%.pdf"}, null);
            // With no cursor no message is sent, so the loading indicator stays up and the list
            // stays empty.
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                File file = new File(filePath);
                // Directory rows are skipped so that only files can be picked.
                if (file.isDirectory()) {
                    continue;
                }
                scannedFiles.add(filePath);
            }
            cursor.close();
            if (!FileListActivity.this.activity.isFinishing()) {
                FileListActivity.this.handler.sendEmptyMessage(100);
            }
            return null;
        }
    }
}
