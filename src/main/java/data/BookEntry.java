/*
 * A book's display title plus its file name under assets/books, as built by DataStore.getBooks.
 */
package data;

/**
 * A PDF book under assets/books/.
 */
public class BookEntry
{
    public String title;
    public String fileName;

    public BookEntry(String title, String fileName)
    {
        this.title = title;
        this.fileName = fileName;
    }
}
