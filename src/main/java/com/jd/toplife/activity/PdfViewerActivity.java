/*
 * Displays the first page of a PDF file, whose path comes from the "filepath" extra, as a bitmap
 * scaled to the screen width. Below Lollipop, which lacks PdfRenderer, the screen shows a toast
 * with the external cache directory path and closes. An IOException while opening also closes it.
 * The page, renderer and descriptor stay in fields so that onDestroy can release them.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

public class PdfViewerActivity extends BaseActivity {
    PdfRenderer pdfRenderer;
    PdfRenderer.Page currentPage;
    ParcelFileDescriptor fileDescriptor;

    public static void start(BaseActivity activity, String filePath) {
        Intent intent = new Intent();
        intent.putExtra("filepath", filePath);
        intent.setClass(activity, PdfViewerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        setTitleText("发票");
        String path = getIntent().getStringExtra("filepath");
        File pdfFile = new File(path);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
                if (fileDescriptor != null) {
                    pdfRenderer = new PdfRenderer(fileDescriptor);
                    currentPage = pdfRenderer.openPage(0);
                    int w = DensityUtils.getScreenWidth(this);
                    // Keeps the page's aspect ratio, and multiplying before dividing keeps integer
                    // precision: width 1080 with a 612 x 792 page gives 1080 * 792 / 612 = 1397.
                    int h = w * currentPage.getHeight() / currentPage.getWidth();
                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    // Only page 0 is rendered, and it stays open until onDestroy.
                    currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView imageView = (ImageView) findViewById(R.id.pdf);
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                ToastUtils.showAddCartResult(getResources().getString(R.string.invoice_dowload_success_str,getExternalCacheDir().getAbsolutePath()));
                finish();
            }
        } catch (IOException e) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Close the page, then the renderer, then the descriptor, and drop the references.
        if (currentPage != null) {
            currentPage.close();
            currentPage = null;
        }
        if (pdfRenderer != null) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException e) {
            }
            // Cleared even when close throws, since that exception is ignored.
            fileDescriptor = null;
        }
    }
}
