/*
 * Builds Excel workbooks with Apache POI for three accounting reports and saves each to the file
 * path given to the constructor: a per-category ledger read from the debet and kredit tables, a
 * profit and loss sheet, and a balance sheet. Every export method follows the same path: create
 * cell styles, pre-create numbered rows in an array, fill a four-row heading block, write column
 * headers, data rows and SUBTOTAL formulas, then write the workbook to disk. The heading text,
 * note, period and output paths come from fields set once in the constructor. Because every export
 * writes to the same filePath, calling two exports on one instance leaves only the last report on
 * disk.
 */
package com.drasato.jurnalumumakuntansi.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.BalanceItem;
import com.drasato.jurnalumumakuntansi.model.Category;
import com.drasato.jurnalumumakuntansi.model.LedgerEntry;
import com.drasato.jurnalumumakuntansi.model.ProfitLossItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Exports report data to .xls files; the ledger export queries the database itself, while the
 * other two take their rows ready-made and only look up category references.
 */
public class ReportExporter {

    /**
     * Used for string resources, toasts and opening the database helper.
     */
    private Context context;
    /**
     * Replaced with a new helper for each sheet in exportLedger; exportProfitLoss reads category
     * references through whatever instance this field holds at call time.
     */
    private DatabaseHelper dbHelper;

    /**
     * Full path of the workbook file that every export writes, overwriting any earlier content.
     */
    private String filePath;
    private String directoryPath;
    /**
     * Printed in merged heading rows 1 to 4 of every sheet: company on row 1, address on row 2,
     * report title on row 3, period on row 4.
     */
    private String period, companyName, businessAddress;
    /**
     * Written beside the "note" label at the bottom of each report.
     */
    private String note;

    /**
     * Only stores the values and opens a database helper; nothing is written until an export
     * method runs.
     */
    public ReportExporter(Context context, String filePath, String directoryPath, String period, String note, String companyName, String businessAddress) {
        this.context = context;
        this.filePath = filePath;
        this.directoryPath = directoryPath;
        this.period = period;
        this.note = note;
        this.companyName = companyName;
        this.businessAddress = businessAddress;

        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Writes one sheet per category with that category's debit and credit entries whose stored
     * date contains currentMonth, ordered from oldest to newest, followed by subtotal formulas and
     * the note. The date filter is a LIKE '%currentMonth%' match, so any date string that contains
     * the value passes. An empty category list gives a workbook with no sheets.
     */
    public void exportLedger(ArrayList<Category> listKategori, String currentMonth){
        org.apache.poi.ss.usermodel.Workbook workbook = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
        org.apache.poi.ss.usermodel.CellStyle titleStyle = workbook.createCellStyle(); // style for column headers
        titleStyle.setFillForegroundColor(org.apache.poi.ss.usermodel.IndexedColors.RED.getIndex());
        titleStyle.setFillPattern(org.apache.poi.ss.usermodel.CellStyle.SOLID_FOREGROUND);
        titleStyle.setAlignment(org.apache.poi.ss.usermodel.CellStyle.ALIGN_CENTER);
        titleStyle.setVerticalAlignment(org.apache.poi.ss.usermodel.CellStyle.VERTICAL_CENTER);

        org.apache.poi.ss.usermodel.CellStyle normalFontAlign = workbook.createCellStyle(); // style for report heading rows
        normalFontAlign.setAlignment(org.apache.poi.ss.usermodel.CellStyle.ALIGN_CENTER);
        normalFontAlign.setVerticalAlignment(org.apache.poi.ss.usermodel.CellStyle.VERTICAL_CENTER);

        // Format "#,##0.###" groups thousands and shows up to three decimals, so 1234567 displays
        // as 1,234,567.
        org.apache.poi.ss.usermodel.DataFormat dataformat = workbook.createDataFormat();
        org.apache.poi.ss.usermodel.CellStyle defaultFontAlign = workbook.createCellStyle(); // style for amounts
        defaultFontAlign.setDataFormat(dataformat.getFormat("#,##0.###")); // number format for amounts

        // Only a scratch holder for the cell currently being written on each sheet; no value is
        // read back from it.
        org.apache.poi.ss.usermodel.Cell[] labels = new org.apache.poi.ss.usermodel.Cell[listKategori.size()]; // current cell per sheet
        // Kept by index so each pass of the loop writes to the sheet it just created.
        org.apache.poi.ss.usermodel.Sheet[] sheetsData = new org.apache.poi.ss.usermodel.Sheet[listKategori.size()]; // one sheet per category

        for (int sheetIndex = 0; sheetIndex < listKategori.size(); sheetIndex++){
            // POI rejects a sheet name that is already in the workbook, so two categories with the
            // same name make createSheet throw here.
            sheetsData[sheetIndex]= workbook.createSheet(listKategori.get(sheetIndex).getName());
            final ArrayList<LedgerEntry> data = new ArrayList<LedgerEntry>();
            // A fresh helper is opened for every sheet, and this readable database serves both the
            // debit and credit queries below.
            dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            ArrayList<LedgerEntry> sorted = new ArrayList<>();
            // Newest-first ordering here does not matter, because the combined list is re-sorted
            // by date further down.
            String queryCategoryDebet = "SELECT * FROM debet WHERE idkategori_debet="+listKategori.get(sheetIndex).getId()+" AND tanggal_debet LIKE ? ORDER BY tanggal_debet DESC;";
            // The month is bound as a parameter and wrapped in % wildcards, so the match can be
            // anywhere in the date column.
            Cursor cursorkategorisdebet = db.rawQuery(queryCategoryDebet, new String[]{"%"+currentMonth+"%"});

            while (cursorkategorisdebet.moveToNext()){
                // Reads columns by position: 0 id, 1 date, 2 time, 3 category id, 4 amount, 5
                // note; a change to the debet table's column order shifts these values.
                int id_debet = cursorkategorisdebet.getInt(0);
                String date = cursorkategorisdebet.getString(1);
                String time = cursorkategorisdebet.getString(2);
                int id_kategori = cursorkategorisdebet.getInt(3);
                int totalDebit = cursorkategorisdebet.getInt(4);
                String note_debet = cursorkategorisdebet.getString(5);

                String query2 = "SELECT * FROM kategori WHERE id_kategori="+id_kategori+";";
                Cursor c2 = db.rawQuery(query2, null);

                // When the category row is missing, name and reference stay empty and the icon
                // keeps the "faw-wallet" default instead of failing.
                String kat_name="", kat_ref="", kat_icon = "faw-wallet";
                if (c2.getCount() != 0){
                    c2.moveToFirst();
                    kat_name = c2.getString(1);
                    kat_ref = c2.getString(2);
                    kat_icon = c2.getString(5);
                }
                c2.close();

                // Debit rows carry the amount in the debit slot and 0 as credit, and the date and
                // time are joined with a space so one string can order the entries.
                data.add(new LedgerEntry(id_debet, "debet", kat_ref, kat_name, totalDebit, 0, date+" "+time, kat_icon, note_debet));
            }

            // Same lookup as for debits, against the kredit table and its own column names.
            String queryCategoryKredit = "SELECT * FROM kredit WHERE idkategori_kredit="+listKategori.get(sheetIndex).getId()+" AND tanggal_kredit LIKE ? ORDER BY tanggal_kredit DESC;";
            Cursor cursorkategoriskredit = db.rawQuery(queryCategoryKredit, new String[]{"%"+currentMonth+"%"});

            while (cursorkategoriskredit.moveToNext()){
                int id_kredit = cursorkategoriskredit.getInt(0);
                String date = cursorkategoriskredit.getString(1);
                String time = cursorkategoriskredit.getString(2);
                int id_kategori = cursorkategoriskredit.getInt(3);
                int totalCredit = cursorkategoriskredit.getInt(4);
                String note_kredit = cursorkategoriskredit.getString(5);

                String query2 = "SELECT * FROM kategori WHERE id_kategori="+id_kategori+";";
                Cursor c2 = db.rawQuery(query2, null);

                String kat_name="", kat_ref="", kat_icon = "faw-wallet";
                if (c2.getCount() != 0){
                    c2.moveToFirst();
                    kat_name = c2.getString(1);
                    kat_ref = c2.getString(2);
                    kat_icon = c2.getString(5);
                }
                c2.close();

                data.add(new LedgerEntry(id_kredit, "kredit", kat_ref, kat_name, 0, totalCredit, date+" "+time, kat_icon, note_kredit));
            }
            // The debit cursor stays open until here, after the credit loop, so both cursors are
            // released before sorting.
            cursorkategoriskredit.close();
            cursorkategorisdebet.close();

            //Sort arraylist from oldest to newest
            Comparator<LedgerEntry> byDate = new Comparator<LedgerEntry>() {
                @Override
                public int compare(LedgerEntry o1, LedgerEntry o2) {
                    return o1.getDate().compareTo(o2.getDate());
                }
            };
            // Compares the joined "date time" strings character by character; this is
            // chronological only while dates are stored with year first, as in "yyyy-MM-dd hh:mm".
            Collections.sort(data, byDate);

            // Copies each sorted entry field by field into a new list; the sheet rows below are
            // read from this copy.
            for (int entryIndex = 0; entryIndex < data.size(); entryIndex++){
                int id = data.get(entryIndex).getId();
                String type = data.get(entryIndex).getType();
                String date = data.get(entryIndex).getDate();
                String ref = data.get(entryIndex).getRef();
                String name = data.get(entryIndex).getCategoryName();
                int debit = data.get(entryIndex).getDebit();
                int credit = data.get(entryIndex).getCredit();
                String icon = data.get(entryIndex).getIcon();
                String entryNote = data.get(entryIndex).getNote();
                sorted.add(new LedgerEntry(id, type, ref, name, debit, credit, date, icon, entryNote));
            }

            // Sized with spare slots; only the indexes created by the next loop hold rows, so any
            // other index stays null.
            org.apache.poi.ss.usermodel.Row[] rowData = new org.apache.poi.ss.usermodel.Row[sorted.size()+8+5]; // rows of the current sheet
            // Creates rows 1 through size+9, which covers the heading, header row 6, data rows
            // from 7 and the subtotal and note rows at size+8 and size+9; row 0 and row 5 are left
            // blank as spacing, and row 5 is never created.
            for (int row = 1; row < sorted.size()+7+3; row++) {
                org.apache.poi.ss.usermodel.Row fRow = sheetsData[sheetIndex].createRow(row);
                fRow.setHeight((short) 300);
                rowData[row] = fRow;
            }

            // one range per heading row
            for (int row = 1; row<=4; row++) {
                // Merges columns 1 to 4 (B to E) on each heading row so the heading text is
                // centred over the table.
                sheetsData[sheetIndex].addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(row, row, 1, 4));
            }
            //Company
            labels[sheetIndex] = rowData[1].createCell(1); // CellNumberColumn
            labels[sheetIndex].setCellValue(companyName);
            labels[sheetIndex].setCellStyle(normalFontAlign); //Set cell style

            labels[sheetIndex]= rowData[2].createCell(1);
            labels[sheetIndex].setCellValue(businessAddress);
            labels[sheetIndex].setCellStyle(normalFontAlign);

            //Judul Report
            labels[sheetIndex] = rowData[3].createCell(1);
            labels[sheetIndex].setCellValue(listKategori.get(sheetIndex).getName());
            labels[sheetIndex].setCellStyle(normalFontAlign);

            //periode
            labels[sheetIndex] = rowData[4].createCell(1);
            labels[sheetIndex].setCellValue(period);
            labels[sheetIndex].setCellStyle(normalFontAlign);

            // Row 6 holds the column headers: date, debit, credit, note, each with the red filled
            // title style.
            labels[sheetIndex]= rowData[6].createCell(1);
            labels[sheetIndex].setCellValue(context.getString(R.string.date));
            labels[sheetIndex].setCellStyle(titleStyle);

            labels[sheetIndex] = rowData[6].createCell(2);
            labels[sheetIndex].setCellValue(context.getString(R.string.debt));
            labels[sheetIndex].setCellStyle(titleStyle);
            labels[sheetIndex] = rowData[6].createCell(3);
            labels[sheetIndex].setCellValue(context.getString(R.string.credit));
            labels[sheetIndex].setCellStyle(titleStyle);
            labels[sheetIndex] = rowData[6].createCell(4);
            labels[sheetIndex].setCellValue(context.getString(R.string.note));
            labels[sheetIndex].setCellStyle(titleStyle);
            // Widths are in 1/256ths of a character, so 4500 is about 17 characters and 6000 about
            // 23.
            sheetsData[sheetIndex].setColumnWidth(1, 4500); //set column width
            sheetsData[sheetIndex].setColumnWidth(2, 4500);
            sheetsData[sheetIndex].setColumnWidth(3, 4500);
            sheetsData[sheetIndex].setColumnWidth(4, 6000);

            // data rows start at row 7, after the header
            for (int row = 7; row < sorted.size()+7; row++) {
                int index = row - 7;
                // Rearranges the start of the stored date string into day/month/year with a
                // trailing space, so "yyyy-MM-dd hh:mm" becomes "dd/MM/yyyy "; it reads characters
                // 0 to 9 and throws for a shorter date string.
                String date2 = sorted.get(index).getDate().substring(8, 10)+"/"+sorted.get(index).getDate().substring(5, 7)+"/"+sorted.get(index).getDate().substring(0, 4)+" ";
                labels[sheetIndex] = rowData[row].createCell(1); // CellNumberColumn
                labels[sheetIndex].setCellValue(date2);

                labels[sheetIndex] = rowData[row].createCell(2);
                labels[sheetIndex].setCellValue(sorted.get(index).getDebit());
                labels[sheetIndex].setCellStyle(defaultFontAlign);

                labels[sheetIndex] = rowData[row].createCell(3);
                labels[sheetIndex].setCellValue(sorted.get(index).getCredit());
                labels[sheetIndex].setCellStyle(defaultFontAlign);

                labels[sheetIndex] = rowData[row].createCell(4);
                labels[sheetIndex].setCellValue(sorted.get(index).getNote());
                labels[sheetIndex].setCellStyle(defaultFontAlign);
            }

            //endSheetData
            int subtotalEnd = sorted.size()+8;

            // With 3 entries, data sits on zero-based rows 7 to 9 (Excel rows 8 to 10) and this
            // total lands on zero-based row 11 (Excel row 12); the range C8:C11 covers the data
            // plus the empty row between.
            labels[sheetIndex] = rowData[sorted.size()+8].createCell(2);
            labels[sheetIndex].setCellValue(0.0);
            // The cell starts as numeric 0.0 and is then switched to formula type before the
            // formula text is set.
            labels[sheetIndex].setCellType(org.apache.poi.ss.usermodel.Cell.CELL_TYPE_FORMULA); //SetValueType to Formula
            // SUBTOTAL with function 9 sums the range, and Excel computes it when the file is
            // opened; the amounts are not added up here.
            labels[sheetIndex].setCellFormula("SUBTOTAL(9,C8:C"+subtotalEnd+")"); // subtotal of the debit column
            labels[sheetIndex].setCellStyle(defaultFontAlign);

            labels[sheetIndex] = rowData[sorted.size()+8].createCell(3);
            labels[sheetIndex].setCellValue(0.0);
            labels[sheetIndex].setCellType(org.apache.poi.ss.usermodel.Cell.CELL_TYPE_FORMULA); //SetValueType to Formula
            labels[sheetIndex].setCellFormula("SUBTOTAL(9,D8:D"+subtotalEnd+")"); // subtotal of the credit column
            labels[sheetIndex].setCellStyle(defaultFontAlign);

            // The note sits one row below the totals, at zero-based row size+9, with its label in
            // column B and the text in column C.
            labels[sheetIndex] = rowData[sorted.size()+9].createCell(1);
            labels[sheetIndex].setCellValue(context.getString(R.string.note));
            labels[sheetIndex].setCellStyle(titleStyle);
            labels[sheetIndex] = rowData[sorted.size()+9].createCell(2);
            labels[sheetIndex].setCellValue(note);
        }

        // Saving is the same in all three exports: make the directory if needed, create the file
        // if missing, then overwrite it with the workbook.
        File file = new File(filePath); //path storage
        File dir = new File(directoryPath);
        if (!dir.exists())
            dir.mkdirs();
        // A failure to create the file is only logged and shown in a toast; the method still goes
        // on to the write attempt below.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("FileCreated", "filsesss");
                Toast.makeText(context, context.getString(R.string.file_sudah_ada), Toast.LENGTH_SHORT).show();
            }
        }
        FileOutputStream os = null;

        try {
            // Opening the stream truncates any existing file, so an earlier export at the same
            // path is replaced.
            os = new FileOutputStream(file);
            workbook.write(os);
            Log.w("FileUtils", "Writing file" + file);

            Toast.makeText(context, context.getString(R.string.file_sudah_dibuat), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // A write failure is only logged, so the user gets no success toast but also no error
            // message.
            Log.w("FileUtils", "Error writing " + file, e);
        } finally {
            // Closing is attempted whether or not the write succeeded, and any exception from
            // close is ignored.
            try {
                if (null != os)
                    os.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Lays out revenue items, their total, expense items, their total, then the given net profit
     * and the note on a single sheet. The net profit cell shows totalNetProfit exactly as passed;
     * it is not taken from the two subtotal formulas.
     */
    public void exportProfitLoss(ArrayList<ProfitLossItem> listKatRevenue, ArrayList<ProfitLossItem> listKatExpenses, int totalNetProfit){
        org.apache.poi.ss.usermodel.Workbook workbook = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
        org.apache.poi.ss.usermodel.CellStyle titleStyle = workbook.createCellStyle(); // style for column headers
        titleStyle.setFillForegroundColor(org.apache.poi.ss.usermodel.IndexedColors.RED.getIndex());
        titleStyle.setFillPattern(org.apache.poi.ss.usermodel.CellStyle.SOLID_FOREGROUND);
        titleStyle.setAlignment(org.apache.poi.ss.usermodel.CellStyle.ALIGN_CENTER);
        titleStyle.setVerticalAlignment(org.apache.poi.ss.usermodel.CellStyle.VERTICAL_CENTER);

        org.apache.poi.ss.usermodel.CellStyle normalFontAlign = workbook.createCellStyle(); // style for report heading rows
        normalFontAlign.setAlignment(org.apache.poi.ss.usermodel.CellStyle.ALIGN_CENTER);
        normalFontAlign.setVerticalAlignment(org.apache.poi.ss.usermodel.CellStyle.VERTICAL_CENTER);

        org.apache.poi.ss.usermodel.DataFormat dataformat = workbook.createDataFormat();
        org.apache.poi.ss.usermodel.CellStyle defaultFontAlign = workbook.createCellStyle(); // style for amounts
        defaultFontAlign.setDataFormat(dataformat.getFormat("#,##0.###")); // number format for amounts

        org.apache.poi.ss.usermodel.Sheet sheet = workbook.createSheet(context.getString(R.string.laba_rugi));
        // Sized with spare slots; the loop below fills indexes 1 to R+E+15 (R revenue, E expense
        // items), and that is exactly the last row used, the note row.
        org.apache.poi.ss.usermodel.Row[] rowdata = new org.apache.poi.ss.usermodel.Row[listKatRevenue.size()+8+listKatExpenses.size()+20];
        // rows needed for revenue, expenses and their totals
        int rowTotal = listKatRevenue.size()+2+listKatExpenses.size()+5;
        // rowTotal is R+E+7, so this creates rows 1 through R+E+15.
        for (int row = 1; row < rowTotal+7+2; row++) {
            org.apache.poi.ss.usermodel.Row fRow = sheet.createRow(row); // create row
            fRow.setHeight((short) 300);
            rowdata[row] = fRow;
        }

        // one range per heading row
        for (int row = 1; row<=4; row++) {
            // Merges columns 1 to 3 (B to D) for the heading rows, matching this report's
            // three-column table.
            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(row, row, 1, 3));
        }

        org.apache.poi.ss.usermodel.Cell label = rowdata[1].createCell(1); // CellNumberColumn
        label.setCellValue(companyName);
        label.setCellStyle(normalFontAlign); //Set cell style

        label = rowdata[2].createCell(1);
        label.setCellValue(businessAddress);
        label.setCellStyle(normalFontAlign);

        label = rowdata[3].createCell(1);
        label.setCellValue(context.getString(R.string.laba_rugi));
        label.setCellStyle(normalFontAlign);

        //periode
        label = rowdata[4].createCell(1);
        label.setCellValue(period);
        label.setCellStyle(normalFontAlign);

        // Row 6 carries the revenue section label, and row 7 carries the ref, account and total
        // headers.
        label= rowdata[6].createCell(1);
        label.setCellValue(context.getString(R.string.operating_revenue));

        label = rowdata[7].createCell(1);
        label.setCellValue(context.getString(R.string.ref));
        label.setCellStyle(titleStyle);

        label = rowdata[7].createCell(2);
        label.setCellValue(context.getString(R.string.account));
        label.setCellStyle(titleStyle);

        label = rowdata[7].createCell(3);
        label.setCellValue(context.getString(R.string.total));
        label.setCellStyle(titleStyle);

        sheet.setColumnWidth(1, 3000); //set column width
        sheet.setColumnWidth(2, 6000);
        sheet.setColumnWidth(3, 4500);

        // Revenue items fill zero-based rows 8 to R+7; with R = 2 that is Excel rows 9 and 10.
        for (int row = 8; row < listKatRevenue.size()+8; row++){
            int index = row - 8;
            String kat_ref = "";

            // Looks up each item's category reference with a separate query; if the category is
            // missing the cell is left empty.
            String extraquery = "SELECT ref_kategori FROM kategori WHERE id_kategori="+listKatRevenue.get(index).getCategoryId()+";";
            Cursor c = dbHelper.getReadableDatabase().rawQuery(extraquery, null);
            if (c.getCount() != 0){
                c.moveToFirst();
                kat_ref = c.getString(0);
            }
            c.close();

            // Columns B, C and D get reference, name and amount, and only the amount gets the
            // number format.
            rowdata[row].createCell(1).setCellValue(kat_ref);
            rowdata[row].createCell(2).setCellValue(listKatRevenue.get(index).getName());
            label = rowdata[row].createCell(3);
            label.setCellValue(listKatRevenue.get(index).getTotal());
            label.setCellStyle(defaultFontAlign);
        }

        // With R = 2, the total cell sits on zero-based row 10 (Excel row 11) and sums D8:D10.
        // Excel row 8 is the header row, and SUBTOTAL skips its text.
        int revenueEnd = listKatRevenue.size()+8;
        label = rowdata[listKatRevenue.size()+8].createCell(3);
        label.setCellValue(0.0);
        label.setCellType(org.apache.poi.ss.usermodel.Cell.CELL_TYPE_FORMULA);
        label.setCellFormula("SUBTOTAL(9,D8:D"+revenueEnd+")");
        label.setCellStyle(defaultFontAlign);

        label = rowdata[listKatRevenue.size()+8].createCell(1);
        label.setCellValue(context.getString(R.string.total));
        label.setCellStyle(titleStyle);

        //Expense Section
        label = rowdata[listKatRevenue.size()+8+2].createCell(1);
        // The expense block starts two rows below the revenue total: its label is on row R+10, its
        // headers on R+11 and its items from R+12.
        label.setCellValue(context.getString(R.string.operating_expenses));

        label = rowdata[listKatRevenue.size()+8+3].createCell(1);
        label.setCellValue(context.getString(R.string.ref));
        label.setCellStyle(titleStyle);

        label = rowdata[listKatRevenue.size()+8+3].createCell(2);
        label.setCellValue(context.getString(R.string.account));
        label.setCellStyle(titleStyle);

        label = rowdata[listKatRevenue.size()+8+3].createCell(3);
        label.setCellValue(context.getString(R.string.total));
        label.setCellStyle(titleStyle);

        // Expense items fill zero-based rows R+12 to R+E+11; with R = 2 and E = 3 that is Excel
        // rows 15 to 17.
        for (int row = listKatRevenue.size()+12; row < listKatExpenses.size()+12+listKatRevenue.size(); row++){
            // Subtracting the block's first row turns the sheet row back into a zero-based index
            // into listKatExpenses.
            int index = row - (listKatRevenue.size()+12);
            String kat_ref = "";

            String extraquery = "SELECT ref_kategori FROM kategori WHERE id_kategori="+listKatExpenses.get(index).getCategoryId()+";";
            Cursor c = dbHelper.getReadableDatabase().rawQuery(extraquery, null);
            if (c.getCount() != 0){
                c.moveToFirst();
                kat_ref = c.getString(0);
            }
            c.close();

            rowdata[row].createCell(1).setCellValue(kat_ref);
            rowdata[row].createCell(2).setCellValue(listKatExpenses.get(index).getName());
            label = rowdata[row].createCell(3);
            label.setCellValue(listKatExpenses.get(index).getTotal());
            label.setCellStyle(defaultFontAlign);
        }

        // The expense total sits on the row right after the last expense item; startExtra is that
        // block's first zero-based row.
        int expenseTotalRow = listKatRevenue.size()+12+listKatExpenses.size();
        int startExtra = listKatRevenue.size()+12;
        label = rowdata[expenseTotalRow].createCell(3);
        label.setCellValue(0.0);
        label.setCellType(org.apache.poi.ss.usermodel.Cell.CELL_TYPE_FORMULA);
        // Using zero-based numbers as Excel row numbers makes the range start at the expense
        // header row and end at the last item. With R = 2 and E = 3 it is D14:D17, and the result
        // shows on Excel row 18.
        label.setCellFormula("SUBTOTAL(9,D"+startExtra+":D"+expenseTotalRow+")");
        label.setCellStyle(defaultFontAlign);

        label = rowdata[listKatRevenue.size()+12+listKatExpenses.size()].createCell(1);
        label.setCellValue(context.getString(R.string.total));
        label.setCellStyle(titleStyle);

        // Net profit is placed two rows below the expense total, leaving one blank row.
        label = rowdata[expenseTotalRow+2].createCell(1);
        label.setCellValue(context.getString(R.string.net_profit));
        label.setCellStyle(titleStyle);
        label = rowdata[expenseTotalRow+2].createCell(3);
        // Written as a plain value, so editing item amounts in the sheet later does not change
        // this cell.
        label.setCellValue(totalNetProfit);
        label.setCellStyle(defaultFontAlign);

        //note section
        label = rowdata[expenseTotalRow+3].createCell(1);
        // The note follows right under the net profit row.
        label.setCellValue(context.getString(R.string.note));
        label.setCellStyle(titleStyle);
        label = rowdata[expenseTotalRow+3].createCell(2);
        label.setCellValue(note);

        // Saves the file with the same steps as exportLedger: create missing folders and file,
        // then overwrite.
        File file = new File(filePath); //path storage
        File dir = new File(directoryPath);
        if (!dir.exists())
            dir.mkdirs();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("FileCreated", "filsesss");
                Toast.makeText(context, context.getString(R.string.file_sudah_ada), Toast.LENGTH_SHORT).show();
            }
        }
        FileOutputStream os = null;

        try {
            // Opening the stream replaces any earlier file at filePath.
            os = new FileOutputStream(file);
            workbook.write(os);
            Log.w("FileUtils", "Writing file" + file);

            Toast.makeText(context, context.getString(R.string.file_sudah_dibuat), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.w("FileUtils", "Error writing " + file, e);
        } finally {
            try {
                if (null != os)
                    os.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Writes one balance sheet whose rows come straight from the given items (reference, name,
     * debit, credit), with debit and credit subtotals and the note on the row after the last item.
     * No database query is made here.
     */
    public void exportBalanceSheet(ArrayList<BalanceItem> listKategori){
        org.apache.poi.ss.usermodel.Workbook workbook = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
        org.apache.poi.ss.usermodel.CellStyle titleStyle = workbook.createCellStyle(); // style for column headers
        titleStyle.setFillForegroundColor(org.apache.poi.ss.usermodel.IndexedColors.RED.getIndex());
        titleStyle.setFillPattern(org.apache.poi.ss.usermodel.CellStyle.SOLID_FOREGROUND);
        titleStyle.setAlignment(org.apache.poi.ss.usermodel.CellStyle.ALIGN_CENTER);
        titleStyle.setVerticalAlignment(org.apache.poi.ss.usermodel.CellStyle.VERTICAL_CENTER);

        org.apache.poi.ss.usermodel.CellStyle normalFontAlign = workbook.createCellStyle(); // style for report heading rows
        normalFontAlign.setAlignment(org.apache.poi.ss.usermodel.CellStyle.ALIGN_CENTER);
        normalFontAlign.setVerticalAlignment(org.apache.poi.ss.usermodel.CellStyle.VERTICAL_CENTER);

        org.apache.poi.ss.usermodel.DataFormat dataformat = workbook.createDataFormat();
        org.apache.poi.ss.usermodel.CellStyle defaultFontAlign = workbook.createCellStyle(); // style for amounts
        defaultFontAlign.setDataFormat(dataformat.getFormat("#,##0.###")); // number format for amounts

        org.apache.poi.ss.usermodel.Sheet sheet = workbook.createSheet(context.getString(R.string.neraca));
        // The loop below creates indexes 1 to N+8 (N items), and the totals and note row at N+8 is
        // the last one used.
        org.apache.poi.ss.usermodel.Row[] rowdata = new org.apache.poi.ss.usermodel.Row[listKategori.size()+8+5];
        // Creates rows 1 through N+8: heading, header row 6, item rows from 7 and the closing row.
        for (int row = 1; row < listKategori.size()+7+2; row++) {
            org.apache.poi.ss.usermodel.Row fRow = sheet.createRow(row); // create row
            fRow.setHeight((short) 300);
            rowdata[row] = fRow;
        }

        // one range per heading row
        for (int row = 1; row<=4; row++) {
            // Merges columns 1 to 4 (B to E) so the headings span the four-column table.
            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(row, row, 1, 4));
        }

        org.apache.poi.ss.usermodel.Cell label = rowdata[1].createCell(1); // CellNumberColumn
        label.setCellValue(companyName);
        label.setCellStyle(normalFontAlign); //Set cell style

        label = rowdata[2].createCell(1);
        label.setCellValue(businessAddress);
        label.setCellStyle(normalFontAlign);

        label = rowdata[3].createCell(1);
        label.setCellValue(context.getString(R.string.neraca));
        label.setCellStyle(normalFontAlign);

        //periode
        label = rowdata[4].createCell(1);
        label.setCellValue(period);
        label.setCellStyle(normalFontAlign);

        // Row 6 headers are ref, account, debit and credit; items start on the next row.
        label = rowdata[6].createCell(1);
        label.setCellValue(context.getString(R.string.ref));
        label.setCellStyle(titleStyle);

        label = rowdata[6].createCell(2);
        label.setCellValue(context.getString(R.string.account));
        label.setCellStyle(titleStyle);

        label = rowdata[6].createCell(3);
        label.setCellValue(context.getString(R.string.debt));
        label.setCellStyle(titleStyle);
        label = rowdata[6].createCell(4);
        label.setCellValue(context.getString(R.string.credit));
        label.setCellStyle(titleStyle);
        sheet.setColumnWidth(1, 3000); //set column width
        sheet.setColumnWidth(2, 6000);
        sheet.setColumnWidth(3, 4500);
        sheet.setColumnWidth(4, 4500);

        // Items fill zero-based rows 7 to N+6, which are Excel rows 8 to N+7.
        for (int row = 7; row < listKategori.size()+7; row++){
            int index = row - 7;
            rowdata[row].createCell(1).setCellValue(listKategori.get(index).getRef());
            rowdata[row].createCell(2).setCellValue(listKategori.get(index).getName());
            label = rowdata[row].createCell(3);
            label.setCellValue(listKategori.get(index).getDebit());
            label.setCellStyle(defaultFontAlign);

            label = rowdata[row].createCell(4);
            label.setCellValue(listKategori.get(index).getCredit());
            label.setCellStyle(defaultFontAlign);
        }

        // With N = 2, items sit on Excel rows 8 and 9, and the totals go on zero-based row 10
        // (Excel row 11) with range D8:D10, which includes one empty row.
        int subtotalEnd = listKategori.size()+8;
        label = rowdata[listKategori.size()+8].createCell(3);
        label.setCellValue(0.0);
        label.setCellType(org.apache.poi.ss.usermodel.Cell.CELL_TYPE_FORMULA);
        // Debit total in column D and credit total in column E, both left for Excel to compute.
        label.setCellFormula("SUBTOTAL(9,D8:D"+subtotalEnd+")");
        label.setCellStyle(defaultFontAlign);

        label = rowdata[listKategori.size()+8].createCell(4);
        label.setCellValue(0.0);
        label.setCellType(org.apache.poi.ss.usermodel.Cell.CELL_TYPE_FORMULA);
        label.setCellFormula("SUBTOTAL(9,E8:E"+subtotalEnd+")");
        label.setCellStyle(defaultFontAlign);

        // The note label and text share the totals row, in columns B and C, next to the two
        // formulas.
        label = rowdata[listKategori.size()+8].createCell(1);
        label.setCellValue(context.getString(R.string.note));
        label.setCellStyle(titleStyle);
        label = rowdata[listKategori.size()+8].createCell(2);
        label.setCellValue(note);

        // Saves the file with the same steps as the other exports: make the folder, create the
        // file, then overwrite it.
        File file = new File(filePath); //path storage
        File dir = new File(directoryPath);
        if (!dir.exists())
            dir.mkdirs();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("FileCreated", "filsesss");
                Toast.makeText(context, context.getString(R.string.file_sudah_ada), Toast.LENGTH_SHORT).show();
            }
        }
        FileOutputStream os = null;

        try {
            // Any exception during the write is only logged below, and the stream is closed in the
            // finally block.
            os = new FileOutputStream(file);
            workbook.write(os);
            Log.w("FileUtils", "Writing file" + file);

            Toast.makeText(context, context.getString(R.string.file_sudah_dibuat), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.w("FileUtils", "Error writing " + file, e);
        } finally {
            try {
                if (null != os)
                    os.close();
            } catch (Exception ex) {
            }
        }
    }
}
