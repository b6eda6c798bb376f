// Stand-in for the image editor (com.xinlan.imageedit.editimage) EditImageActivity: takes "file_path" and
// "extra_output", saves the image unchanged to extra_output, and returns RESULT_OK with "save_file_path" set to it
// (RESULT_CANCELED when the image cannot be read or written). It has no layout.
package com.xinlan.imageedit.editimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditImageActivity extends Activity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String SAVE_FILE_PATH = "save_file_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra(FILE_PATH);
        String output = getIntent().getStringExtra(EXTRA_OUTPUT);
        if (source == null || output == null || !save(new File(source), new File(output))) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(SAVE_FILE_PATH, output));
        }
        finish();
    }

    private static boolean save(File source, File output) {
        if (!source.isFile()) {
            return false;
        }
        if (source.getAbsoluteFile().equals(output.getAbsoluteFile())) {
            return true;
        }
        File dir = output.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
