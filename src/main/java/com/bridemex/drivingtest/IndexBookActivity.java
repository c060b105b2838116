/*
 * Lists the bundled PDF books and opens a tapped one in an external viewer. On first use a book is
 * copied from assets/books into a doc folder under the cache dir, then shared through a
 * FileProvider URI with read and write grants. The adapter renders the same books list the click
 * handler indexes, so row positions line up with entries. A failed copy or a missing PDF viewer
 * ends in an alert.
 */
package com.bridemex.drivingtest;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bridemex.motorcyclefree.R;

import data.BookEntry;
import data.DataStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class IndexBookActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView bookList;
    BookAdapter adapter;
    ArrayList books;

    // MARK: Helpers

    private boolean isCached(BookEntry book) {
        // Only the file's presence counts as cached; its size or content is not checked.
        File file = cachedFile(book);
        return file.exists();
    }

    /**
     * Every book shares this one folder, so two entries with the same fileName map to the same
     * cached file.
     */
    private File cacheDir() {
        return new File(getCacheDir(), "doc/");
    }

    private File cachedFile(BookEntry book) {
        return new File(cacheDir(), book.fileName);
    }

    private void openPdf(BookEntry book) {
        File file = cachedFile(book);
        String packageName = getApplicationContext().getPackageName();
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // declares a path covering the cache folder.
        Uri uri = FileProvider.getUriForFile(this, packageName + ".provider", file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The ClipData carries the same URI so the grant flags below also apply through it.
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles application/pdf.
            AppState.showAlert(this,
                getString(R.string.error),
                getString(R.string.no_pdf_reader_installed),
                getString(R.string.ok)
            );
        }
    }

    // MARK: Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_book);

        this.bookList = findViewById(R.id.list_view);
        bookList.setOnItemClickListener(this);

        books = DataStore.getBooks();
        if (books == null) {
            books = DataStore.getBooks();
        }

        adapter = new BookAdapter();
        bookList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        BookEntry book = (BookEntry) books.get(position);

        // An existing cached copy is reused as is; only a missing file is copied. A copy error
        // deletes the partial file and is shown instead of the PDF.
        if (!isCached(book)) {
            try {
                Log.d("BOOK", "Writing '" + book.fileName + "' to cache");
                InputStream inputStream = getAssets().open("books/" + book.fileName);
                File file = cachedFile(book);
                // Creates the doc folder on the first copy; if that fails, the FileOutputStream
                // below throws and the catch handles it.
                file.getParentFile().mkdirs();

                // Both streams, including the asset stream opened above, are closed even when a
                // read or write throws.
                try (inputStream; OutputStream output = new FileOutputStream(file)) {
                    byte buffer[] = new byte[1024];
                    int bytesRead;
                    // Copies in 1 KB chunks: a 2500-byte asset takes reads of 1024, 1024 and 452
                    // bytes, then read returns -1 and the loop ends.
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        output.write(buffer, 0 , bytesRead);
                    }
                    output.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The partial file must go, or isCached would treat it as complete on the next
                // tap.
                cachedFile(book).delete();
                AppState.showAlert(this, getString(R.string.error), e.getLocalizedMessage(), getString(R.string.ok));
                return;
            }
        }

        openPdf(book);
    }

    private class BookAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public BookAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // books must be assigned before the adapter is attached, as onCreate does.
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            return books.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position in books.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are recycled; the icon and title are set on every call so a reused row never
            // keeps a previous entry.
            if (view == null) {
                view = inflater.inflate(R.layout.row_index, parent, false);
            }

            BookEntry entry = (BookEntry) books.get(position);

            ImageView imageTopic = view.findViewById(R.id.imageTopic);
            imageTopic.setImageResource(R.drawable.ic_pdf);

            TextView titleTopic = view.findViewById(R.id.titleTopic);
            titleTopic.setText(entry.title);

            return view;
        }
    }
}
