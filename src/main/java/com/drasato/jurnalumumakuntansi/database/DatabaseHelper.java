package com.drasato.jurnalumumakuntansi.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.SplashActivity;
import com.drasato.jurnalumumakuntansi.model.Category;
import com.drasato.jurnalumumakuntansi.model.CreditEntry;
import com.drasato.jurnalumumakuntansi.model.DebitEntry;
import com.drasato.jurnalumumakuntansi.model.Record;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Opens jurnalumum.db with five tables: kredit, debet, kategori, dropbox_token and catatan. Every
 * write method opens the database on demand through getWritableDatabase.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // nama database
    private static final String DATABASE_NAME = "jurnalumum.db";
    // versi database
    private static final int DATABASE_VERSION = 3;
    // context
    private Context context;


    /**
     * Konstruktur
     *
     * @param context
     */
    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper compares this version with the one stored in the file. Raising it runs
        // onUpgrade, which keeps every table and its rows.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // initialisasi context
        this.context = context;
    }

    /**
     * Fungsi untuk pencadangan data
     *
     * @param backupPath
     */
    public void backupDatabase(String backupPath) {

        // path data
        String inFileName = context.getDatabasePath(DATABASE_NAME).toString();

        // Copies the database file byte for byte to the path in `backupPath`, which must name a file
        // rather than a directory. Any exception ends with the error toast and a stack trace, and
        // nothing is rethrown.
        try {
            //Open your local db as the input stream
            File dbFile = new File(inFileName);
            // If the database has never been opened the file may not exist yet. The
            // FileNotFoundException lands in the catch below. Both streams are closed also when
            // a read or write throws.
            try (FileInputStream fis = new FileInputStream(dbFile);
                 //Open the empty db as the output stream
                 OutputStream output = new FileOutputStream(backupPath)) {

                //transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of file, which ends the loop. A 5000-byte file goes out as
                // four 1024-byte chunks and one 904-byte chunk.
                while ((length = fis.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }

                //Close the streams
                output.flush();
                // The success toast is reached only after both streams close without error.
                output.close();
                fis.close();
            }

            Toast.makeText(context, context.getResources().getString(R.string.data_was_backup), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.an_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Fungsi restore data (kembalikan data yang sudah dicadangkan)
     *
     * @param backupPath
     * @param context
     */
    public void restoreDatabase(String backupPath, Context context) {

        // path original database
        String inFileName = this.context.getDatabasePath(DATABASE_NAME).toString();

        // Whatever file `backupPath` names replaces the database file as it is. SQLiteOpenHelper reads
        // the version stored in that file on the next open. A copy with a version below 3 goes
        // through onUpgrade, which keeps its rows.
        try {
            File dbFile = new File(backupPath);
            // This helper's open connection is closed before its file is overwritten; the next
            // getReadableDatabase or getWritableDatabase opens the restored file.
            close();
            try (FileInputStream fis = new FileInputStream(dbFile);
                 // FileOutputStream truncates the existing database file before the copy starts.
                 OutputStream output = new FileOutputStream(inFileName)) {

                //transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }

                //Close the streams
                output.flush();
                output.close();
                fis.close();
            }

            // The toasts use the helper's own context, while the restart uses the `context`
            // argument.
            Toast.makeText(this.context, this.context.getResources().getString(R.string.restore_finished), Toast.LENGTH_SHORT).show();

            // Relaunches from SplashActivity so the screens read from the restored file.
            context.startActivity(new Intent(context, SplashActivity.class));

        } catch (Exception e) {
            // A missing source file or a failed write also ends here with the error toast.
            Toast.makeText(this.context, this.context.getResources().getString(R.string.an_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Fungsi pertama yang dijalankan ketika membuat database
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Query Buat Tabel Kredit
        String createKredit = "CREATE TABLE IF NOT EXISTS kredit(id_kredit INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "tanggal_kredit TEXT,"
                + "jam_kredit TEXT,"
                + "idkategori_kredit INTEGER,"
                + "total_kredit INTEGER,"
                + "keterangan_kredit TEXT,"
                + "FOREIGN KEY (idkategori_kredit) REFERENCES kategori(id_kategori) ON UPDATE CASCADE ON DELETE SET NULL "
                + "); ";
        // Buat tabel Kredit
        db.execSQL(createKredit);

        // Query Buat Tabel Debet
        String createDebet = "CREATE TABLE IF NOT EXISTS debet(id_debet INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "tanggal_debet TEXT,"
                + "jam_debet TEXT,"
                + "idkategori_debet INTEGER,"
                + "total_debet INTEGER,"
                + "keterangan_debet TEXT,"
                + "FOREIGN KEY (idkategori_debet) REFERENCES kategori(id_kategori) ON UPDATE CASCADE ON DELETE SET NULL "
                + "); ";
        // Buat tabel Debet
        db.execSQL(createDebet);

        // Seeds below go only into a kategori table that this call creates, so that onUpgrade
        // keeps the user's categories as they are.
        boolean newKategori = DatabaseUtils.queryNumEntries(db, "sqlite_master", "type=? AND name=?", new String[]{"table", "kategori"}) == 0;

        // Query Buat Tabel Kategori
        String createKategori = "CREATE TABLE IF NOT EXISTS kategori(id_kategori INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "nama_kategori TEXT,"
                + "ref_kategori TEXT,"
                + "keterangan_kategori TEXT,"
                + "tipe_kategori TEXT,"
                + "icon_kategori TEXT"
                + "); ";
        // kredit and debet name kategori in their FOREIGN KEY clauses before it exists. SQLite
        // checks references only when rows change. ON DELETE SET NULL and ON UPDATE CASCADE take
        // effect only when foreign keys are switched on for the connection, which SQLite leaves
        // off by default.
        db.execSQL(createKategori);

        // Query Buat Tabel Dropbox Token
        String createDropbox = "CREATE TABLE IF NOT EXISTS dropbox_token(id_dropbox INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "nama_dropbox TEXT"
                + "); ";
        // This table starts with the single row id 1 inserted just below; a row 1 already there
        // (after onUpgrade) is kept.
        db.execSQL(createDropbox);

        // Query Buat Tabel Catatan
        String createCatatan = "CREATE TABLE IF NOT EXISTS catatan(id_catatan INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "bulan_catatan INTEGER,"
                + "tanggal_catatan TEXT,"
                + "keterangan_catatan TEXT,"
                + "tipe_catatan TEXT,"
                + "ulang_catatan TEXT"
                + "); ";
        // bulan_catatan is the only INTEGER data column here; the other catatan columns hold TEXT.
        db.execSQL(createCatatan);


        // Untuk Token Awal Di Buat 'KOSONG' Dulu
        db.execSQL("INSERT OR IGNORE INTO dropbox_token(id_dropbox,nama_dropbox) VALUES (1,'kosong'); ");

        // simpan daftar akun
        String piutang, kas, perlengkapan, inventaris, kewajiban, pendapatan, pengeluaran;
        // Names are read from resources in the device language at creation time. The seeded
        // categories keep that language afterwards.
        piutang = context.getResources().getString(R.string.receivable);
        perlengkapan = context.getResources().getString(R.string.supply);
        inventaris = context.getResources().getString(R.string.equipment);
        kewajiban = context.getResources().getString(R.string.debt);
        pendapatan = context.getResources().getString(R.string.income);
        pengeluaran = context.getResources().getString(R.string.charge);

        // Buat Aktiva Lancar
        kas = context.getResources().getString(R.string.cash);

        // simpan referensi
        String refPiutang, refKas, refPerlengkapan, refInventaris, refKewajiban, refPendapatan, refPengeluaran;
        // ref[i] pairs with akun[i]. The cash string gets 101, receivable 102, supply 103,
        // equipment 104, debt 200, income 401 and charge 501. The loop below inserts exactly these
        // seven rows with tipe_kategori 'debet' and icon_kategori left NULL.
        refKas = Integer.toString(101);
        refPiutang = Integer.toString(102);
        refPerlengkapan = Integer.toString(103);
        refInventaris = Integer.toString(104);
        refKewajiban = Integer.toString(200);
        refPendapatan = Integer.toString(401);
        refPengeluaran = Integer.toString(501);

        // simpan array daftar akun
        String[] akun = new String[]{
                kas, piutang, perlengkapan, inventaris, kewajiban, pendapatan, pengeluaran
        };

        // simpan array referensi
        String[] ref = new String[]{
                refKas, refPiutang, refPerlengkapan, refInventaris, refKewajiban, refPendapatan, refPengeluaran
        };

        // Insert Kategori
        for (int i = 0; newKategori && i < 7; i++) {

            // buat query
            String queryKategori = "INSERT INTO kategori(nama_kategori,keterangan_kategori,"
                    + "tipe_kategori,ref_kategori) "
                    + "VALUES ('" + akun[i] + "','" + akun[i] + "','debet','" + ref[i] + "'); ";

            // run query
            db.execSQL(queryKategori);
        }


    }

    /**
     * Fungsi untuk upgrade / update database
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs for any version change, whatever oldVersion is. Every table keeps its rows:
        // onCreate's CREATE TABLE IF NOT EXISTS adds only the tables an older file lacks, and
        // seeds only the dropbox_token row 1 and a kategori table that are not there yet.
        onCreate(db);
    }

    /**
     * Fungsi insert data debet
     *
     * @param model
     */
    public void insertDebit(DebitEntry model) {
        // buka database (mode tulis)
        SQLiteDatabase db = this.getWritableDatabase();

        // nilai untuk insert
        ContentValues values = new ContentValues();
        // Keys must match the debet column names in onCreate. id_debet is left out so
        // AUTOINCREMENT assigns it.
        values.put("tanggal_debet", model.getDate());
        values.put("jam_debet", model.getTime());
        // Holds an id_kategori from the kategori table.
        values.put("idkategori_debet", model.getCategoryId());
        values.put("total_debet", model.getTotal());
        values.put("keterangan_debet", model.getDescription());

        // insert data ke tabel
        db.insert("debet", null, values);
        // tutup database
        db.close();

    }

    /**
     * Fungsi insert data kredit
     *
     * @param model
     */
    public void insertCredit(CreditEntry model) {
        // buka database (mode tulis)
        SQLiteDatabase db = this.getWritableDatabase();

        // nilai untuk insert
        ContentValues values = new ContentValues();
        // Same layout as insertDebit, on the kredit columns.
        values.put("tanggal_kredit", model.getDate());
        values.put("jam_kredit", model.getTime());
        values.put("idkategori_kredit", model.getCategoryId());
        values.put("total_kredit", model.getTotal());
        values.put("keterangan_kredit", model.getDescription());

        // insert data ke tabel
        db.insert("kredit", null, values);
        // tutup database
        db.close();

    }

    /**
     * Fungsi insert kategori
     *
     * @param model
     */
    public void insertCategory(Category model) {
        // buka database (mode tulis)
        SQLiteDatabase db = this.getWritableDatabase();

        // nilai untuk insert
        ContentValues values = new ContentValues();
        // id_kategori is left out so AUTOINCREMENT assigns it. The seeded rows use 'debet' as
        // tipe_kategori.
        values.put("nama_kategori", model.getName());
        values.put("ref_kategori", model.getRef());
        values.put("keterangan_kategori", model.getDescription());
        values.put("tipe_kategori", model.getType());
        values.put("icon_kategori", model.getIcon());

        // insert data ke tabel
        db.insert("kategori", null, values);
        // tutup database
        db.close();

    }

    /**
     * Fungsi Insert Catatan
     *
     * @param model
     */
    public void insertNote(Record model) {

        // buka database (mode tulis)
        SQLiteDatabase db = this.getWritableDatabase();

        // nilai untuk insert
        ContentValues values = new ContentValues();
        // id_catatan is left out so AUTOINCREMENT assigns it.
        values.put("bulan_catatan", model.getMonth());
        values.put("tanggal_catatan", model.getDate());
        values.put("keterangan_catatan", model.getDescription());
        values.put("tipe_catatan", model.getType());
        values.put("ulang_catatan", model.getRepeat());

        // insert data ke tabel
        db.insert("catatan", null, values);

        // tutup database
        db.close();

    }

    /**
     * Fungsi hapus data debet
     *
     * @param id
     */
    public void deleteDebit(int id) {
        //open the database
        SQLiteDatabase db = this.getWritableDatabase();

        //create query
        String queryDelete = "DELETE FROM debet WHERE id_debet = " + id + "; ";

        //run query
        db.execSQL(queryDelete);

        //close the database connection
        db.close();
    }

    /**
     * Fungsi hapus data kredit
     *
     * @param id
     */
    public void deleteCredit(int id) {
        //open the database
        SQLiteDatabase db = this.getWritableDatabase();

        //create query
        String queryDelete = "DELETE FROM kredit WHERE id_kredit = " + id + "; ";

        //run query
        db.execSQL(queryDelete);

        //close the database connection
        db.close();
    }

    /**
     * Fungsi hapus data catatan (notes)
     *
     * @param id
     */
    public void deleteNote(int id) {
        //open the database
        SQLiteDatabase db = this.getWritableDatabase();

        //create query
        String queryDelete = "DELETE FROM catatan WHERE id_catatan = " + id + "; ";

        //run query
        db.execSQL(queryDelete);

        //close the database connection
        db.close();
    }

    /**
     * Fungsi hapus data kategori
     *
     * @param id
     */
    public void deleteCategory(int id) {
        //open the database
        SQLiteDatabase db = this.getWritableDatabase();

        //create query
        String queryDelete = "DELETE FROM kategori WHERE id_kategori = " + id + "; ";

        //run query
        db.execSQL(queryDelete);

        //close the database connection
        db.close();
    }

    /**
     * Fungsi update data catatan (note)
     *
     * @param model
     */
    public void updateNote(Record model) {
        //open the database
        SQLiteDatabase db = this.getWritableDatabase();

        //nilai untuk diganti
        ContentValues values = new ContentValues();
        // Every column is overwritten from the model. The row is chosen by model.getId(), and an
        // id with no row updates nothing.
        values.put("bulan_catatan", model.getMonth());
        values.put("tanggal_catatan", model.getDate());
        values.put("keterangan_catatan", model.getDescription());
        values.put("tipe_catatan", model.getType());
        values.put("ulang_catatan", model.getRepeat());

        //run query
        db.update("catatan", values, "id_catatan=?;", new String[]{Integer.toString(model.getId())});

    }

    /**
     * Fungsi untuk update data debet
     *
     * @param model
     */
    public void updateDebit(DebitEntry model) {
        //open the database
        SQLiteDatabase db = this.getWritableDatabase();

        //nilai untuk diganti
        ContentValues values = new ContentValues();
        // Replaces all five columns of the debet row whose id_debet equals model.getId().
        values.put("tanggal_debet", model.getDate());
        values.put("jam_debet", model.getTime());
        values.put("idkategori_debet", model.getCategoryId());
        values.put("total_debet", model.getTotal());
        values.put("keterangan_debet", model.getDescription());

        //run query
        db.update("debet", values, "id_debet=?;", new String[]{Integer.toString(model.getId())});
    }

    /**
     * Fungsi untuk update data kredit
     *
     * @param model
     */
    public void updateCredit(CreditEntry model) {
        //open the database
        SQLiteDatabase db = this.getWritableDatabase();

        //nilai untuk diganti
        ContentValues values = new ContentValues();
        // Replaces all five columns of the kredit row whose id_kredit equals model.getId().
        values.put("tanggal_kredit", model.getDate());
        values.put("jam_kredit", model.getTime());
        values.put("idkategori_kredit", model.getCategoryId());
        values.put("total_kredit", model.getTotal());
        values.put("keterangan_kredit", model.getDescription());

        //run query
        db.update("kredit", values, "id_kredit=?;", new String[]{Integer.toString(model.getId())});
    }

    /**
     * Fungsi untuk update data kategori
     *
     * @param model
     */
    public void updateCategory(Category model) {
        //open the database
        SQLiteDatabase db = this.getWritableDatabase();

        //nilai untuk diganti
        ContentValues values = new ContentValues();
        // Replaces all five columns, icon included, of the kategori row matching model.getId().
        values.put("nama_kategori", model.getName());
        values.put("ref_kategori", model.getRef());
        values.put("keterangan_kategori", model.getDescription());
        values.put("tipe_kategori", model.getType());
        values.put("icon_kategori", model.getIcon());

        //run query
        db.update("kategori", values, "id_kategori=?;", new String[]{Integer.toString(model.getId())});
    }


}
