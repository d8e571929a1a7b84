/*
 * Builds three PDF accounting reports into the file at filePath using the com.lowagie (iText) PDF
 * API: a per-category ledger, a profit and loss statement and a balance sheet. The constructor
 * stores the output location, the header text and the closing note, and it creates a
 * DatabaseHelper that the ledger and profit-and-loss exports use to read SQLite tables. Each
 * export follows the same order. It makes sure the directory exists, binds a PdfWriter to a new
 * FileOutputStream, opens the document, and writes four centered header lines (company, address,
 * report title, period). It then writes the report body and the note, closes the document and
 * shows a Toast. Checked IO and document errors end the export with a stack trace and a Toast
 * showing the exception message.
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

import com.lowagie.text.PageSize;
import java.awt.Color;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The same instance can run several exports, and every export writes to the same filePath, so each
 * report replaces the file written by the previous one.
 */
public class PdfReportExporter {
    private Context context;
    /**
     * Opened with a FileOutputStream that does not append, so every export truncates any existing
     * file at this path before writing.
     */
    private String filePath;
    /**
     * mkdirs is applied only to this path, not to the parent of filePath, so the two paths must
     * agree for directory creation to help.
     */
    private String directoryPath;
    /**
     * Printed only as the fourth header line and never used to filter data; the ledger selects
     * rows through its currentMonth argument instead.
     */
    private String period;
    /**
     * Appended after the body of every report; string concatenation turns a null note into the
     * text "null".
     */
    private String note;
    /**
     * First centered header line, also written into the PDF author metadata.
     */
    private String companyName;
    /**
     * Second centered header line, also written into the PDF creator metadata.
     */
    private String businessAddress;
    /**
     * exportLedger replaces this helper with a new one for each category, exportProfitLoss uses
     * the one built in the constructor, and exportBalanceSheet does not read the database.
     */
    private DatabaseHelper dbHelper;

    /**
     * Only stores the arguments and builds the helper; no file or database is opened until an
     * export method runs.
     */
    public PdfReportExporter(Context context, String filePath, String directoryPath, String period, String note, String companyName, String businessAddress) {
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
     * Writes one section per category: a heading, a table of the category's debit and credit rows
     * whose dates contain currentMonth, then debit and credit subtotals. A null categoryList throws
     * NullPointerException at the first size() call, which none of the catch blocks handle.
     */
    public void exportLedger(final ArrayList<Category> categoryList, String currentMonth){
        // All later steps share this try, so a caught exception abandons the report partway
        // through without calling document.close(), and the file can be left incomplete.
        try {
            // mkdirs creates every missing directory in the chain; its boolean result is ignored,
            // so a failure shows up later when FileOutputStream cannot open filePath.
            File file = new File(filePath), dir = new File(directoryPath);
            if(!dir.exists()) dir.mkdirs();

            // FileOutputStream also creates a missing file, so if createNewFile fails the export
            // only logs, shows a Toast and carries on to the real open below.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("FileCreated", "filsesss");
                    Toast.makeText(context, context.getString(R.string.file_sudah_ada), Toast.LENGTH_SHORT).show();
                }
            }

            Document document = new Document();
            // The writer has to be attached before open() so that every element added afterwards
            // is written to this stream.
            PdfWriter.getInstance(document, new FileOutputStream(filePath));

            // Page size and metadata are set after open(); addCreationDate records the time the
            // export runs.
            document.open();
            document.setPageSize(PageSize.A4);
            document.addCreationDate();
            document.addAuthor(companyName);
            document.addCreator(businessAddress);

            com.lowagie.text.pdf.draw.LineSeparator globalHeader = new com.lowagie.text.pdf.draw.LineSeparator();
            globalHeader.setLineColor(new Color(0, 0, 0, 68));

            // Font style
            BaseFont typeFace = BaseFont.createFont("Times-Roman", "UTF-8", true);
            // 22-point font used for the four centered title lines; the body text uses the
            // 20-point contentFont.
            Font mainFont = new Font(typeFace, 22, Font.NORMAL, Color.BLACK);
            Chunk p = new Chunk(companyName, mainFont);
            Paragraph paragraph = new Paragraph(p);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph);

            Chunk p2 = new Chunk(businessAddress, mainFont);
            Paragraph paragraph2 = new Paragraph(p2);
            paragraph2.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph2);

            // The third header line is the report title, taken from the ledger string resource.
            Chunk p5 = new Chunk(context.getString(R.string.buku_besar), mainFont);
            Paragraph paragraph5 = new Paragraph(p5);
            paragraph5.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph5);

            Chunk p6 = new Chunk(period, mainFont);
            Paragraph paragraph6 = new Paragraph(p6);
            paragraph6.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph6);

            Font contentFont = new Font(typeFace, 20, Font.NORMAL, Color.BLACK);
            // A single newline chunk reused throughout as a blank spacer paragraph between
            // sections.
            Chunk ph = new Chunk("\n", contentFont);
            document.add(new Paragraph(ph));

            // headerData refers to the caller's own list. The arrays below are sized from it, so
            // index j addresses one category's table and its current cells.
            ArrayList<Category> headerData = categoryList;
            ArrayList<LedgerEntry> ledgerDataCategory = new ArrayList<>();
            PdfPTable[] ledgerCategoryTable = new PdfPTable[headerData.size()];
            PdfPCell[] tanggalCellCat = new PdfPCell[headerData.size()];
            PdfPCell[] debetCellCat = new PdfPCell[headerData.size()];
            PdfPCell[] kreditCellCat = new PdfPCell[headerData.size()];
            PdfPCell[] noteCellCat = new PdfPCell[headerData.size()];

            // Writes one section per category in list order; with an empty list, only the header
            // and the note reach the PDF.
            for(int j = 0; j < headerData.size(); j++) {
                // The section heading is the category name followed by its ref in parentheses, for
                // example Cash (101).
                Chunk catTitle = new Chunk(headerData.get(j).getName() + " (" + headerData.get(j).getRef() + ")", contentFont);
                paragraph = new Paragraph(catTitle);
                document.add(paragraph);

                // Four columns: date, debit, credit and note. PdfPTable fills cells left to right
                // and starts a new row after every fourth cell, so each entry must add exactly
                // four cells to keep the columns aligned.
                ledgerCategoryTable[j] = new PdfPTable(4);
                tanggalCellCat[j] = new PdfPCell(new Phrase(context.getString(R.string.date), contentFont));
                debetCellCat[j] = new PdfPCell(new Phrase(context.getString(R.string.debt), contentFont));
                kreditCellCat[j] = new PdfPCell(new Phrase(context.getString(R.string.credit), contentFont));
                noteCellCat[j] = new PdfPCell(new Phrase(context.getString(R.string.note), contentFont));

                ledgerCategoryTable[j].addCell(tanggalCellCat[j]);
                ledgerCategoryTable[j].addCell(debetCellCat[j]);
                ledgerCategoryTable[j].addCell(kreditCellCat[j]);
                ledgerCategoryTable[j].addCell(noteCellCat[j]);

                // Cleared for each category so that rows and subtotals from the previous category
                // are not carried over.
                ledgerDataCategory = new ArrayList<>();
                // A new helper and readable database are obtained for each category iteration.
                dbHelper = new DatabaseHelper(context);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // debit and credit entries of this category, sorted together by date
                ArrayList<LedgerEntry> entryData = new ArrayList<>();
                // currentMonth is matched anywhere inside the stored date (LIKE '%…%'). A partial
                // value such as a year-month prefix therefore selects every row within that span.
                // Columns are read by position from SELECT *, so they depend on the table's column
                // order: 0 id, 1 date, 2 time, 3 category id, 4 amount, 5 note.
                Cursor dataDebet = db.rawQuery("SELECT * FROM debet WHERE idkategori_debet="+headerData.get(j).getId()+" AND tanggal_debet LIKE ? ORDER BY tanggal_debet DESC;", new String[]{"%"+currentMonth+"%"});
                // Each debit row becomes an entry with its amount in the debit slot and 0 as the
                // credit.
                while(dataDebet.moveToNext()){
                    int idDebet = dataDebet.getInt(0);
                    String tglDebet = dataDebet.getString(1);
                    String waktuDebet = dataDebet.getString(2);
                    int idKategoriDebet = dataDebet.getInt(3);
                    int nominalDebet = dataDebet.getInt(4);
                    String noteDebet = dataDebet.getString(5);

                    // Looks up the entry's own category to fill in ref, name and icon, reading
                    // kategori columns 1, 2 and 5 by position; when no row matches, the empty
                    // strings and the default icon name are kept.
                    Cursor cursorCategory = db.rawQuery("SELECT * FROM kategori WHERE id_kategori="+idKategoriDebet+";", null);
                    String category = "", refCategory = "", iconName = "faw-wallet";
                    if (cursorCategory.getCount() != 0) {
                        cursorCategory.moveToFirst();
                        category = cursorCategory.getString(1);
                        refCategory = cursorCategory.getString(2);
                        iconName = cursorCategory.getString(5);
                    }
                    cursorCategory.close();

                    // The date field joins date and time with a space, and this combined string is
                    // what the sort and the date formatting below work on.
                    entryData.add(new LedgerEntry(
                            idDebet,
                            "debet",
                            refCategory,
                            category,
                            nominalDebet,
                            0,
                            tglDebet+" "+waktuDebet,
                            iconName,
                            noteDebet
                    ));
                }

                // Same read as the debit query, but each row puts its amount in the credit slot
                // with 0 as the debit.
                Cursor dataKredit = db.rawQuery("SELECT * FROM kredit WHERE idkategori_kredit="+headerData.get(j).getId()+" AND tanggal_kredit LIKE ? ORDER BY tanggal_kredit DESC;", new String[]{"%"+currentMonth+"%"});
                while(dataKredit.moveToNext()){
                    int idKredit = dataKredit.getInt(0);
                    String tglKredit = dataKredit.getString(1);
                    String waktuKredit = dataKredit.getString(2);
                    int idKategoriKredit = dataKredit.getInt(3);
                    int nominalKredit = dataKredit.getInt(4);
                    String keteranganKredit = dataKredit.getString(5);

                    Cursor cursorCategory = db.rawQuery("SELECT * FROM kategori WHERE id_kategori="+idKategoriKredit+";", null);
                    String category = "", refCategory = "", iconName = "faw-wallet";
                    if (cursorCategory.getCount() != 0) {
                        cursorCategory.moveToFirst();
                        category = cursorCategory.getString(1);
                        refCategory = cursorCategory.getString(2);
                        iconName = cursorCategory.getString(5);
                    }
                    cursorCategory.close();

                    entryData.add(new LedgerEntry(
                            idKredit,
                            "kredit",
                            refCategory,
                            category,
                            0,
                            nominalKredit,
                            tglKredit+" "+waktuKredit,
                            iconName,
                            keteranganKredit
                    ));
                }
                // Both cursors are closed only after both loops have run, so dataDebet is still
                // open while the credit query executes.
                dataKredit.close();
                dataDebet.close();

                // ORDER BY only sorts within each table, so this merges debits and credits by
                // comparing the combined date-time strings as text. Text order matches time order
                // only for zero-padded fields, so "yyyy-MM-dd HH:mm" strings sort correctly.
                // Collections.sort is stable, so when strings are equal, debits stay ahead of
                // credits.
                Collections.sort(entryData, new Comparator<LedgerEntry>() {
                    @Override
                    public int compare(LedgerEntry o1, LedgerEntry o2) {
                        return o1.getDate().compareTo(o2.getDate());
                    }
                });

                // Copies each sorted entry field by field into ledgerDataCategory, and the table
                // rows and subtotals below are built from this copy in the sorted order.
                for(int i=0;i<entryData.size();i++){
                    int id = entryData.get(i).getId();
                    String source = entryData.get(i).getType();
                    String reference = entryData.get(i).getRef();
                    String accName = entryData.get(i).getCategoryName();
                    int debetNominal = entryData.get(i).getDebit();
                    int kreditNominal = entryData.get(i).getCredit();
                    String iconName = entryData.get(i).getIcon();
                    String date = entryData.get(i).getDate();
                    String note = entryData.get(i).getNote();

                    ledgerDataCategory.add(new LedgerEntry(
                            id,
                            source,
                            reference,
                            accName,
                            debetNominal,
                            kreditNominal,
                            date,
                            iconName,
                            note
                    ));
                }

                // Adds one four-cell row per entry. Data cells use the default font rather than
                // contentFont, and each array slot is overwritten so it holds only the latest
                // cell.
                for(int i2=0;i2<ledgerDataCategory.size();i2++){
                    // Reorders the stored date by character position into day/month/year:
                    // characters 8-9 are the day, 5-6 the month and 0-3 the year, followed by a
                    // trailing space. A stored date shorter than ten characters throws
                    // StringIndexOutOfBoundsException, which none of the catch blocks handle.
                    String date = ledgerDataCategory.get(i2).getDate().substring(8,10)+"/"+ledgerDataCategory.get(i2).getDate().substring(5,7)+"/"+ledgerDataCategory.get(i2).getDate().substring(0,4)+" ";
                    tanggalCellCat[j] = new PdfPCell(new Phrase(date));
                    ledgerCategoryTable[j].addCell(tanggalCellCat[j]);

                    // The currency string is followed directly by the amount as formatted by
                    // DateFormats.decimalFormat, with no space between them. The profit-and-loss
                    // and balance tables do put a space there.
                    String debet = context.getString(R.string.currency)+""+DateFormats.decimalFormat.format(ledgerDataCategory.get(i2).getDebit());
                    debetCellCat[j] = new PdfPCell(new Phrase(debet));
                    ledgerCategoryTable[j].addCell(debetCellCat[j]);

                    String credit = context.getString(R.string.currency)+""+DateFormats.decimalFormat.format(ledgerDataCategory.get(i2).getCredit());
                    kreditCellCat[j] = new PdfPCell(new Phrase(credit));
                    ledgerCategoryTable[j].addCell(kreditCellCat[j]);

                    // The note is shown exactly as stored for the entry, without any formatting.
                    String explain = ledgerDataCategory.get(i2).getNote();
                    noteCellCat[j] = new PdfPCell(new Phrase(explain));
                    ledgerCategoryTable[j].addCell(noteCellCat[j]);
                }
                // The table is added only after all its rows exist, so it is laid out as a single
                // block; a category with no matching entries still gets its header row.
                document.add(ledgerCategoryTable[j]);

                // Subtotals use int addition over the same rows shown in the table, so a sum above
                // Integer.MAX_VALUE wraps around to a negative value.
                int totalDebet = 0, totalKredit = 0;
                for(int k=0; k<ledgerDataCategory.size(); k++){
                    totalDebet += ledgerDataCategory.get(k).getDebit();
                    totalKredit += ledgerDataCategory.get(k).getCredit();
                }

                // For example, debit rows of 150000 and 50000 give totalDebet 200000, which is
                // printed after the debit label and the currency string.
                String subTotalDebet = context.getString(R.string.debt) +": "+ context.getString(R.string.currency)+""+DateFormats.decimalFormat.format(totalDebet);
                String subTotalCredit = context.getString(R.string.credit) +": "+ context.getString(R.string.currency)+""+DateFormats.decimalFormat.format(totalKredit);


                Chunk tempSubTot = new Chunk(subTotalDebet, contentFont);
                document.add(new Paragraph(tempSubTot));

                tempSubTot = new Chunk(subTotalCredit, contentFont);
                document.add(new Paragraph(tempSubTot));

                // A blank spacer separates this category's subtotals from the next category's
                // heading.
                document.add(new Paragraph(ph));
            }

            // note
            p2 = new Chunk(context.getString(R.string.note) + ": " + note, contentFont);
            document.add(new Paragraph(p2));

            // close() writes out the finished PDF and closes the stream, and the success Toast is
            // reached only if every step above completed.
            document.close();
            Toast.makeText(context, context.getString(R.string.file_sudah_dibuat), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch(IOException ie){
            ie.printStackTrace();
            Toast.makeText(context, ie.getMessage(), Toast.LENGTH_LONG).show();
        } catch(DocumentException ie){
            Toast.makeText(context, ie.getMessage(), Toast.LENGTH_LONG).show();
            ie.printStackTrace();
        }
    }

    /**
     * Writes an operating-revenue table and an operating-expense table, each followed by its
     * total, and then a net profit line computed as the revenue total minus the expense total.
     */
    public void exportProfitLoss(ArrayList<ProfitLossItem> opExpenseList, ArrayList<ProfitLossItem> opRevenueList, int netProfit) {
        try {
            File file = new File(filePath), dir = new File(directoryPath);
            if(!dir.exists()) dir.mkdirs();

            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("FileCreated", "filsesss");
                    Toast.makeText(context, context.getString(R.string.file_sudah_ada), Toast.LENGTH_SHORT).show();
                }
            }

            Document document = new Document();
            // The file at filePath is truncated and rewritten here, in the same way as in the
            // ledger export.
            PdfWriter.getInstance(document, new FileOutputStream(filePath));

            document.open();
            document.setPageSize(PageSize.A4);
            document.addCreationDate();
            document.addAuthor(companyName);
            document.addCreator(businessAddress);

            com.lowagie.text.pdf.draw.LineSeparator globalHeader = new com.lowagie.text.pdf.draw.LineSeparator();
            globalHeader.setLineColor(new Color(0, 0, 0, 68));

            // Font style
            BaseFont typeFace = BaseFont.createFont("Times-Roman", "UTF-8", true);
            Font mainFont = new Font(typeFace, 22, Font.NORMAL, Color.BLACK);
            Chunk p = new Chunk(companyName, mainFont);
            Paragraph paragraph = new Paragraph(p);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph);

            Chunk p2 = new Chunk(businessAddress, mainFont);
            Paragraph paragraph2 = new Paragraph(p2);
            paragraph2.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph2);

            // The third header line is the profit-and-loss title resource.
            Chunk p5 = new Chunk(context.getString(R.string.laba_rugi), mainFont);
            Paragraph paragraph5 = new Paragraph(p5);
            paragraph5.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph5);

            Chunk p6 = new Chunk(period, mainFont);
            Paragraph paragraph6 = new Paragraph(p6);
            paragraph6.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph6);

            Font contentFont = new Font(typeFace, 20, Font.NORMAL, Color.BLACK);
            Chunk ph = new Chunk("\n", contentFont);
            document.add(new Paragraph(ph));

            // show revenue data
            p2 = new Chunk(context.getString(R.string.operating_revenue), contentFont);
            document.add(new Paragraph(p2));
            // Three columns: ref, account and total, so each item must add exactly three cells.
            PdfPTable revenueTable = new PdfPTable(3);
            PdfPCell refCell = new PdfPCell(new Phrase(context.getString(R.string.ref), contentFont));
            PdfPCell accountNameCell = new PdfPCell(new Phrase(context.getString(R.string.account), contentFont));
            PdfPCell amountCell = new PdfPCell(new Phrase(context.getString(R.string.total), contentFont));
            revenueTable.addCell(refCell);
            revenueTable.addCell(accountNameCell);
            revenueTable.addCell(amountCell);

            // Revenue rows are written in the order of opRevenueList, with no sorting.
            for(int i=0;i<opRevenueList.size();i++){
                String refCategory = "";
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Looks up the item's category ref by category id on each iteration; when no row
                // matches, the ref cell stays an empty string.
                Cursor cursorCurrentBalance = db.rawQuery("SELECT ref_kategori FROM kategori WHERE id_kategori="+opRevenueList.get(i).getCategoryId()+";", null);

                if (cursorCurrentBalance.getCount() != 0) {
                    cursorCurrentBalance.moveToFirst();
                    refCategory = cursorCurrentBalance.getString(0);
                }
                cursorCurrentBalance.close();
                refCell = new PdfPCell(new Phrase(refCategory));
                revenueTable.addCell(refCell);

                String name = opRevenueList.get(i).getName();
                accountNameCell = new PdfPCell(new Phrase(name));
                revenueTable.addCell(accountNameCell);

                int nominal = opRevenueList.get(i).getTotal();
                // Here the currency and the amount are separated by a space, which the total line
                // below does not do.
                String nominalFinal = context.getString(R.string.currency)+ " " +DateFormats.decimalFormat.format(nominal);
                amountCell = new PdfPCell(new Phrase(nominalFinal));
                revenueTable.addCell(amountCell);
            }
            document.add(revenueTable);

            // The revenue total is an int sum of the same item totals shown in the table, for
            // example 300000 + 200000 = 500000.
            int totalRevenue = 0;
            for(int k=0; k<opRevenueList.size(); k++){
                totalRevenue = totalRevenue + opRevenueList.get(k).getTotal();
            }
            document.add(new Paragraph(ph));
            String total = context.getString(R.string.total)+": "+context.getString(R.string.currency)+DateFormats.decimalFormat.format(totalRevenue);
            Chunk temp = new Chunk(total, contentFont);
            document.add(new Paragraph(temp));

            document.add(new Paragraph(ph));
            document.add(new Paragraph(ph));
            p2 = new Chunk(context.getString(R.string.operating_expenses), contentFont);
            document.add(new Paragraph(p2));
            // The expense table has the same three-column layout and header cells as the revenue
            // table; only its source list differs.
            PdfPTable expenseTable = new PdfPTable(3);
            refCell = new PdfPCell(new Phrase(context.getString(R.string.ref), contentFont));
            accountNameCell = new PdfPCell(new Phrase(context.getString(R.string.account), contentFont));
            amountCell = new PdfPCell(new Phrase(context.getString(R.string.total), contentFont));
            expenseTable.addCell(refCell);
            expenseTable.addCell(accountNameCell);
            expenseTable.addCell(amountCell);

            // Each expense item gets its ref looked up the same way as a revenue item, in list
            // order.
            for(int i=0;i<opExpenseList.size();i++){
                String refCategory = "";
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursorCurrentBalance = db.rawQuery("SELECT ref_kategori FROM kategori WHERE id_kategori="+opExpenseList.get(i).getCategoryId()+";", null);

                if (cursorCurrentBalance.getCount() != 0) {
                    cursorCurrentBalance.moveToFirst();
                    refCategory = cursorCurrentBalance.getString(0);
                }
                cursorCurrentBalance.close();
                refCell = new PdfPCell(new Phrase(refCategory));
                expenseTable.addCell(refCell);

                String name = opExpenseList.get(i).getName();
                accountNameCell = new PdfPCell(new Phrase(name));
                expenseTable.addCell(accountNameCell);

                int nominal = opExpenseList.get(i).getTotal();
                String nominalFinal = context.getString(R.string.currency)+ " " +DateFormats.decimalFormat.format(nominal);
                amountCell = new PdfPCell(new Phrase(nominalFinal));
                expenseTable.addCell(amountCell);
            }
            document.add(expenseTable);

            // The expense total is summed from the expense items with int addition, in the same
            // way as the revenue total.
            int totalExpenses = 0;
            for(int k=0; k<opExpenseList.size(); k++){
                totalExpenses = totalExpenses + opExpenseList.get(k).getTotal();
            }
            document.add(new Paragraph(ph));
            String total2 = context.getString(R.string.total)+": "+context.getString(R.string.currency)+DateFormats.decimalFormat.format(totalExpenses);
            Chunk temp2 = new Chunk(total2, contentFont);
            document.add(new Paragraph(temp2));

            // profit
            document.add(new Paragraph(ph));
            document.add(new Paragraph(ph));
            // Net profit is totalRevenue minus totalExpenses, for example 500000 − 350000 =
            // 150000. A loss is printed as a negative number, and this line has no currency
            // prefix.
            Chunk spb = new Chunk(context.getString(R.string.net_profit)+": "+DateFormats.decimalFormat.format(totalRevenue - totalExpenses), contentFont);
            document.add(new Paragraph(spb));

            // note
            p2 = new Chunk(context.getString(R.string.note) + ": " + note, contentFont);
            document.add(new Paragraph(p2));

            document.close();
            Toast.makeText(context, context.getString(R.string.file_sudah_dibuat), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch(IOException ie){
            ie.printStackTrace();
            Toast.makeText(context, ie.getMessage(), Toast.LENGTH_LONG).show();
        } catch(DocumentException ie){
            Toast.makeText(context, ie.getMessage(), Toast.LENGTH_LONG).show();
            ie.printStackTrace();
        }
    }

    /**
     * Writes one four-column table of ref, account, debit and credit for each given item, followed
     * by the debit and credit totals; all values come from balanceSheetList, and the database is
     * not queried.
     */
    public void exportBalanceSheet(ArrayList<BalanceItem> balanceSheetList) {
        try {
            File file = new File(filePath), dir = new File(directoryPath);
            if(!dir.exists()) dir.mkdirs();

            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("FileCreated", "filsesss");
                    Toast.makeText(context, context.getString(R.string.file_sudah_ada), Toast.LENGTH_SHORT).show();
                }
            }

            Document document = new Document();
            PdfWriter.getInstance(document, new FileOutputStream(filePath));

            document.open();
            document.setPageSize(PageSize.A4);
            document.addCreationDate();
            document.addAuthor(companyName);
            document.addCreator(businessAddress);

            com.lowagie.text.pdf.draw.LineSeparator globalHeader = new com.lowagie.text.pdf.draw.LineSeparator();
            globalHeader.setLineColor(new Color(0, 0, 0, 68));

            // Font style
            BaseFont typeFace = BaseFont.createFont("Times-Roman", "UTF-8", true);
            Font mainFont = new Font(typeFace, 22, Font.NORMAL, Color.BLACK);
            Chunk p = new Chunk(companyName, mainFont);
            Paragraph paragraph = new Paragraph(p);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph);

            Chunk p2 = new Chunk(businessAddress, mainFont);
            Paragraph paragraph2 = new Paragraph(p2);
            paragraph2.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph2);

            // The third header line is the balance-sheet title resource.
            Chunk p5 = new Chunk(context.getString(R.string.neraca), mainFont);
            Paragraph paragraph5 = new Paragraph(p5);
            paragraph5.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph5);

            Chunk p6 = new Chunk(period, mainFont);
            Paragraph paragraph6 = new Paragraph(p6);
            paragraph6.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph6);

            Font contentFont = new Font(typeFace, 20, Font.NORMAL, Color.BLACK);
            Chunk ph = new Chunk("\n", contentFont);
            document.add(new Paragraph(ph));
            // Four columns: ref, account, debit and credit, so each item must add exactly four
            // cells.
            PdfPTable balanceTable = new PdfPTable(4);

            PdfPCell refCell = new PdfPCell(new Phrase(context.getString(R.string.ref), contentFont));
            PdfPCell nameCell = new PdfPCell(new Phrase(context.getString(R.string.account), contentFont));
            PdfPCell debtCell = new PdfPCell(new Phrase(context.getString(R.string.debt), contentFont));
            PdfPCell creditCell = new PdfPCell(new Phrase(context.getString(R.string.credit), contentFont));

            balanceTable.addCell(refCell);
            balanceTable.addCell(nameCell);
            balanceTable.addCell(debtCell);
            balanceTable.addCell(creditCell);

            // Items are written in list order, and ref and name are printed exactly as the items
            // supply them.
            for(int i=0;i<balanceSheetList.size();i++){
                String reference = balanceSheetList.get(i).getRef();
                refCell = new PdfPCell(new Phrase(reference));
                balanceTable.addCell(refCell);

                String name = balanceSheetList.get(i).getName();
                nameCell = new PdfPCell(new Phrase(name));
                balanceTable.addCell(nameCell);

                int debetValue = balanceSheetList.get(i).getDebit();
                // The debit and credit cells both put a space between the currency and the amount,
                // as in the profit-and-loss tables.
                String finalDebt = context.getString(R.string.currency)+ " " +DateFormats.decimalFormat.format(debetValue);
                debtCell = new PdfPCell(new Phrase(finalDebt));
                balanceTable.addCell(debtCell);

                int kreditValue = balanceSheetList.get(i).getCredit();
                String finalCredit = context.getString(R.string.currency)+ " " +DateFormats.decimalFormat.format(kreditValue);
                creditCell = new PdfPCell(new Phrase(finalCredit));
                balanceTable.addCell(creditCell);
            }
            document.add(balanceTable);

            // Both totals are int sums of the listed items and are printed as they are, with no
            // check that debit and credit are equal.
            int totalDebet = 0, totalKredit = 0;
            for(int k=0; k<balanceSheetList.size(); k++){
                totalDebet = totalDebet + balanceSheetList.get(k).getDebit();
                totalKredit = totalKredit + balanceSheetList.get(k).getCredit();
            }
            document.add(new Paragraph(ph));
            String subTotalDebet = context.getString(R.string.debt) +": "+ context.getString(R.string.currency)+""+DateFormats.decimalFormat.format(totalDebet);
            String subTotalCredit = context.getString(R.string.credit) +": "+ context.getString(R.string.currency)+""+DateFormats.decimalFormat.format(totalKredit);
            // The note text is built before the subtotals are written but added to the document
            // after them.
            String note2 = context.getString(R.string.note) + ": " + note;

            Chunk tempSubTot = new Chunk(subTotalDebet, contentFont);
            document.add(new Paragraph(tempSubTot));
            tempSubTot = new Chunk(subTotalCredit, contentFont);
            document.add(new Paragraph(tempSubTot));

            // note
            p2 = new Chunk(note2, contentFont);
            document.add(new Paragraph(p2));

            // Closing the document completes the file, and the success Toast follows only when no
            // exception was raised.
            document.close();
            Toast.makeText(context, context.getString(R.string.file_sudah_dibuat), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch(IOException ie){
            ie.printStackTrace();
            Toast.makeText(context, ie.getMessage(), Toast.LENGTH_LONG).show();
        } catch(DocumentException ie){
            Toast.makeText(context, ie.getMessage(), Toast.LENGTH_LONG).show();
            ie.printStackTrace();
        }
    }

}
