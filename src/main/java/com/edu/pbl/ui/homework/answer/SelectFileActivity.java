/*
 * Lets the user pick one document from a folder on shared storage and returns its path. A
 * MediaScanTask on a plain thread walks every MediaStore file. It collects each distinct parent
 * folder that holds documents into directories and picks the one with the most documents as
 * currentDir. It then messages the handler, which on the main thread lists currentDir's documents
 * and builds the folder popup. Choosing a folder in the popup reloads the list from that folder,
 * and tapping a row sets RESULT_OK with a "filePath" extra and finishes.
 */
package com.edu.pbl.ui.homework.answer;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.adapter.FileAdapter;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.FolderBean;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.widget.DirectoryPopup;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.Logger;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectFileActivity extends BaseActivity {

    /**
     * The folder whose documents are listed. It stays null only when no scanned folder held a
     * document, which is also when directories is empty.
     */
    private File currentDir;
    /**
     * Largest document count seen in one folder during the scan; after a popup choice it holds
     * that folder's document count.
     */
    private int maxFileCount;
    /**
     * Filled on the scan thread and read by the popup on the main thread only after the handler
     * message arrives.
     */
    private List<FolderBean> directories;
    private RecyclerView recyclerView;
    private FileAdapter fileAdapter;
    private List<String> filePaths;
    private DirectoryPopup dirPopup;
    private TextView dirNameView;

    /**
     * Case-sensitive test on the end of the name, so "report.pdf" passes and "report.PDF" does
     * not.
     */
    private boolean isDocumentFile(String name) {
        return name.endsWith("doc") || name.endsWith("docx") || name.endsWith("pptx") || name.endsWith("ppt") || name.endsWith("xls") || name.endsWith("xlsx")|| name.endsWith("pdf");
    }

    /**
     * Returns bare file names from currentDir only, not paths; callers add the directory prefix
     * themselves.
     */
    private List<String> listDocFiles() {
        return Arrays.asList(
                currentDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return SelectFileActivity.this.isDocumentFile(filename);
                    }
                })
        );
    }

    /**
     * Must run after showFilesInDir, since the listener swaps data on the fileAdapter that method
     * creates instead of making a new adapter.
     */
    private void setupDirPopup() {
        dirPopup = new DirectoryPopup(activity, directories);
        dirPopup.setListener(new DirectoryPopup.OnDirectorySelectedListener() {
            @Override
            public void onDirectorySelected(FolderBean folder) {
                currentDir = new File(folder.getDir());
                List<String> files = listDocFiles();
                filePaths = new ArrayList<String>(files.size());
                StringBuilder builder = new StringBuilder();
                builder.append(currentDir.getAbsolutePath());
                builder.append(File.separator);
                for (String fileName : files) {
                    builder.append(fileName);
                    filePaths.add(builder.toString());
                    Logger.errorWithTag(builder.toString());
                    // Example: with the prefix "/sdcard/Docs/" and the name "a.pdf", the builder
                    // holds "/sdcard/Docs/a.pdf", that path is recorded, and the last five
                    // characters are cut so the prefix is reused for the next name.
                    builder.replace(builder.length() - fileName.length(), builder.length(), "");
                }
                maxFileCount = filePaths.size();
                fileAdapter.setData(filePaths);
            }
        });
    }

    private void showFilesInDir() {
        // A null currentDir means the scan found no folder with documents, so only a toast is
        // shown and no adapter is created.
        if (currentDir == null) {
            Toast.makeText(this, "未扫描到任何文件", Toast.LENGTH_SHORT).show();
        } else {
            List<String> files = listDocFiles();
            filePaths = new ArrayList<String>(files.size());
            // the builder keeps the directory prefix; each file name is appended and then stripped again
            StringBuilder builder = new StringBuilder();
            builder.append(currentDir.getAbsolutePath());
            builder.append(File.separator);
            for (String fileName : files) {
                builder.append(fileName);
                filePaths.add(builder.toString());
                builder.replace(builder.length() - fileName.length(), builder.length(), "");
            }
            fileAdapter = new FileAdapter(this, filePaths);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(fileAdapter);
            // The listener reads the filePaths field at tap time, so after a popup choice it
            // returns a path from the newly chosen folder.
            fileAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder, int pos) {
                    Intent data = new Intent();
                    data.putExtra("filePath", filePaths.get(pos));
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    private void setDirClickListener() {
        dirNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dirPopup is built only when the scan's message is handled, so taps before then
                // do nothing.
                if (dirPopup != null) {
                    dirPopup.toggle(view);
                }

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        setupToolbarWithText("white", "选择文件", true);
        recyclerView = (RecyclerView) findViewById(R.id.activity_select_file_recycler);
        dirNameView = (TextView) findViewById(R.id.select_dir_name);
        // Without mounted external storage only a notice is shown; no scan starts and the folder
        // name gets no click listener.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DialogConfig dialogConfig = new DialogConfig(this, "提示", "当前存储卡不可用", "确定", "", 14, R.color.warmGrey);
            DialogHelper.showConfirmDialog(dialogConfig, null);
            return;
        }
        if (directories == null) {
            directories = new ArrayList<FolderBean>();
        }
        // The scan runs on a background thread. The list appears when the handler message is
        // handled on the main thread.
        new Thread(new MediaScanTask()).start();
        setDirClickListener();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_file;
    }

    private class MediaScanTask implements Runnable {

        @Override
        public void run() {
            ContentResolver cr = getContentResolver();
            Uri fileUri = MediaStore.Files.getContentUri("external");
            Logger.debug("fileUri", "当前使用URI---" + fileUri.toString());
            // With no projection or filter every row is read, so any folder holding any indexed
            // file is considered.
            Cursor cursor = cr.query(fileUri, null, null, null, null);
            Set<String> dirPaths = new HashSet<String>();
            // With no cursor the thread ends without a message, so neither the list nor the popup
            // is built.
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                File file = new File(filePath);
                File parentFile = file.getParentFile();
                if (parentFile == null) {
                    continue;
                }
                String dirPath = parentFile.getAbsolutePath();
                // Each folder is examined once, at the first row found in it; later rows from the
                // same folder are skipped.
                if (dirPaths.contains(dirPath)) {
                    continue;
                }
                // The path is marked as seen before the listing check below, so a folder whose
                // listing fails is not retried on later rows.
                dirPaths.add(dirPath);
                FolderBean folder = new FolderBean();
                folder.setDir(dirPath);
                // Records the first row seen in the folder, which need not be a document.
                folder.setFirstFilePath(filePath);
                if (parentFile.list() == null) {
                    continue;
                }
                // Documents are counted by listing the folder on disk, not by MediaStore rows, so
                // files that were never indexed are counted too.
                int picSize = parentFile.list(
                        new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return SelectFileActivity.this.isDocumentFile(filename);
                            }
                        }
                ).length;

                folder.setCount(picSize);
                if (picSize > 0) {
                    directories.add(folder);
                }
                // the directory with the most documents is shown first
                if (picSize > maxFileCount) {
                    // The test is strictly greater, so a tie keeps the earlier folder: counts of
                    // 3, 5 and 5 in cursor order select the first folder with 5.
                    maxFileCount = picSize;
                    currentDir = parentFile;
                }
            }

            cursor.close();

            // No message is sent once the activity is finishing, so the views are not built for a
            // closing screen.
            if (!SelectFileActivity.this.activity.isFinishing()) {
                SelectFileActivity.this.handler.sendEmptyMessage(0x110);
            }
        }
    }

    /**
     * Created with the activity on the main thread, so the view work below runs there; msg.what is
     * not checked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SelectFileActivity.this.showFilesInDir();
            SelectFileActivity.this.setupDirPopup();
        }
    };
}
