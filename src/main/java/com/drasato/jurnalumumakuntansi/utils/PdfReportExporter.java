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

import e.g.b.e0;
import e.g.b.e_2;
import e.g.b.f0;
import e.g.b.g0;
import e.g.b.h;
import e.g.b.k;
import e.g.b.l;
import e.g.b.p;
import e.g.b.w0.c_2;
import e.g.b.w0.l2;
import e.g.b.w0.p2;
import e.g.b.w0.s3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Writes ledger, profit-and-loss and balance-sheet PDF reports to filePath. Every export rewrites
 * the same path. No method returns a status: the user learns the outcome only from a Toast, so
 * calls must run on a thread with a Looper, normally the main thread.
 */
public class PdfReportExporter {
    private Context context;
    private String filePath;
    private String directoryPath;
    private String companyName;
    private String note;
    private String title;
    private String period;
    private DatabaseHelper dbHelper;

    /**
     * Opens a DatabaseHelper here. exportProfitLoss reads category references through this
     * instance.
     */
    public PdfReportExporter(Context context, String filePath, String directoryPath, String companyName, String note, String title, String period) {
        this.context = context;
        this.filePath = filePath;
        this.directoryPath = directoryPath;
        this.companyName = companyName;
        this.note = note;
        this.title = title;
        this.period = period;
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Writes one section per category: a heading, a table of the category's debit and credit rows
     * whose dates contain timestamp, then debit and credit subtotals. A null categoryList throws
     * NullPointerException at the first size() call, which none of the catch blocks handle.
     */
    public void exportLedger(final ArrayList<Category> categoryList, String timestamp){
        try {
            File newFileDir = new File(filePath), dir = new File(directoryPath);
            if(!dir.exists()) dir.mkdirs();

            // If createNewFile fails, the error is only logged and a Toast is shown. The
            // FileOutputStream below still creates or truncates the file, and throws
            // FileNotFoundException if the directory could not be made.
            if (!newFileDir.exists()) {
                try {
                    newFileDir.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("FileCreated", "filsesss");
                    Toast.makeText(context, context.getString(R.string.file_sudah_ada), Toast.LENGTH_SHORT).show();
                }
            }

            k document = new k();
            s3.g0(document, new FileOutputStream(filePath));

            document.b();
            document.d(e0.a);
            document.i();
            document.g(title);
            document.j(period);

            e.g.b.w0.h4.b globalHeader = new e.g.b.w0.h4.b();
            globalHeader.g(new e_2(0, 0, 0, 68));

            // Font style
            c_2 typeFace = c_2.d("Times-Roman", "UTF-8", true);
            p mainFont = new p(typeFace, 22, 0, e_2.c);
            h p = new h(title, mainFont);
            f0 paragraph = new f0(p);
            paragraph.s0(1);
            document.a(paragraph);

            h p2 = new h(period, mainFont);
            f0 paragraph2 = new f0(p2);
            paragraph2.s0(1);
            document.a(paragraph2);

            h p5 = new h(context.getString(R.string.buku_besar), mainFont);
            f0 paragraph5 = new f0(p5);
            paragraph5.s0(1);
            document.a(paragraph5);

            h p6 = new h(companyName, mainFont);
            f0 paragraph6 = new f0(p6);
            paragraph6.s0(1);
            document.a(paragraph6);

            p contentFont = new p(typeFace, 20, 0, e_2.c);
            h ph = new h("\n", contentFont);
            document.a(new f0(ph));

            // This is the caller's own list, not a copy. The arrays below are sized once from it,
            // so the list must not change while the export runs.
            ArrayList<Category> headerData = categoryList;
            ArrayList<LedgerEntry> ledgerDataCategory = new ArrayList<>();
            p2[] ledgerCategoryTable = new p2[headerData.size()];
            l2[] tanggalCellCat = new l2[headerData.size()];
            l2[] debetCellCat = new l2[headerData.size()];
            l2[] kreditCellCat = new l2[headerData.size()];
            l2[] noteCellCat = new l2[headerData.size()];

            for(int j = 0; j < headerData.size(); j++) {
                h catTitle = new h(headerData.get(j).d() + " (" + headerData.get(j).e() + ")", contentFont);
                paragraph = new f0(catTitle);
                document.a(paragraph);

                ledgerCategoryTable[j] = new p2(4);
                tanggalCellCat[j] = new l2(new g0(context.getString(R.string.date), contentFont));
                debetCellCat[j] = new l2(new g0(context.getString(R.string.debt), contentFont));
                kreditCellCat[j] = new l2(new g0(context.getString(R.string.credit), contentFont));
                noteCellCat[j] = new l2(new g0(context.getString(R.string.note), contentFont));

                ledgerCategoryTable[j].a(tanggalCellCat[j]);
                ledgerCategoryTable[j].a(debetCellCat[j]);
                ledgerCategoryTable[j].a(kreditCellCat[j]);
                ledgerCategoryTable[j].a(noteCellCat[j]);

                // Reset for every category, so the table rows and the subtotals below cover only
                // this category.
                ledgerDataCategory = new ArrayList<>();
                dbHelper = new DatabaseHelper(context);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // debit and credit entries of this category, sorted together by date
                ArrayList<LedgerEntry> entryData = new ArrayList<>();
                // timestamp is matched anywhere inside the stored date (LIKE '%…%'). A partial
                // value such as a year-month prefix therefore selects every row within that span.
                // Columns are read by position from SELECT *, so they depend on the table's column
                // order: 0 id, 1 date, 2 time, 3 category id, 4 amount, 5 note.
                Cursor dataDebet = db.rawQuery("SELECT * FROM debet WHERE idkategori_debet="+headerData.get(j).b()+" AND tanggal_debet LIKE ? ORDER BY tanggal_debet DESC;", new String[]{"%"+timestamp+"%"});
                while(dataDebet.moveToNext()){
                    int idDebet = dataDebet.getInt(0);
                    String tglDebet = dataDebet.getString(1);
                    String waktuDebet = dataDebet.getString(2);
                    int idKategoriDebet = dataDebet.getInt(3);
                    int nominalDebet = dataDebet.getInt(4);
                    String noteDebet = dataDebet.getString(5);

                    Cursor cursorCategory = db.rawQuery("SELECT * FROM kategori WHERE id_kategori="+idKategoriDebet+";", null);
                    // Used when the category row is missing: the names stay empty and the icon
                    // falls back to "faw-wallet".
                    String category = "", refCategory = "", iconName = "faw-wallet";
                    if (cursorCategory.getCount() != 0) {
                        cursorCategory.moveToFirst();
                        category = cursorCategory.getString(1);
                        refCategory = cursorCategory.getString(2);
                        iconName = cursorCategory.getString(5);
                    }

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

                // Same column positions as the debet query above, with the credit amount in column
                // 4.
                Cursor dataKredit = db.rawQuery("SELECT * FROM kredit WHERE idkategori_kredit="+headerData.get(j).b()+" AND tanggal_kredit LIKE ? ORDER BY tanggal_kredit DESC;", new String[]{"%"+timestamp+"%"});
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
                dataKredit.close();
                dataDebet.close();

                // This sort replaces the DESC order from both queries with one ascending order. It
                // compares strings, so the result is chronological only while the date and time
                // values are zero-padded and fixed-width. Collections.sort is stable, so rows with
                // equal keys keep their insertion order: debits before credits, each group in the
                // order its query returned it.
                Collections.sort(entryData, new Comparator<LedgerEntry>() {
                    @Override
                    public int compare(LedgerEntry o1, LedgerEntry o2) {
                        return o1.h().compareTo(o2.h());
                    }
                });

                for(int i=0;i<entryData.size();i++){
                    int id = entryData.get(i).c();
                    String source = entryData.get(i).i();
                    String reference = entryData.get(i).g();
                    String accName = entryData.get(i).d();
                    int debetNominal = entryData.get(i).a();
                    int kreditNominal = entryData.get(i).f();
                    String iconName = entryData.get(i).b();
                    String date = entryData.get(i).h();
                    String note = entryData.get(i).e();

                    // Each entry is rebuilt from its own fields into ledgerDataCategory, keeping
                    // the sorted order.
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

                // Every entry appends four cells in the same order as the four labels above (date,
                // debit, credit, note). Adding or removing one here without matching the labels
                // misaligns every row after it.
                for(int i2=0;i2<ledgerDataCategory.size();i2++){
                    // Reorders a value laid out as yyyy-MM-dd...: characters 8-9 become the day,
                    // 5-6 the month and 0-3 the year, giving dd/MM/yyyy. A value shorter than 10
                    // characters throws StringIndexOutOfBoundsException, which none of the catch
                    // blocks handle.
                    String date = ledgerDataCategory.get(i2).h().substring(8,10)+"/"+ledgerDataCategory.get(i2).h().substring(5,7)+"/"+ledgerDataCategory.get(i2).h().substring(0,4)+" ";
                    tanggalCellCat[j] = new l2(new g0(date));
                    ledgerCategoryTable[j].a(tanggalCellCat[j]);

                    String debet = context.getString(R.string.currency)+""+FormatUtils.decimalFormat.format(ledgerDataCategory.get(i2).a());
                    debetCellCat[j] = new l2(new g0(debet));
                    ledgerCategoryTable[j].a(debetCellCat[j]);

                    String credit = context.getString(R.string.currency)+""+FormatUtils.decimalFormat.format(ledgerDataCategory.get(i2).f());
                    kreditCellCat[j] = new l2(new g0(credit));
                    ledgerCategoryTable[j].a(kreditCellCat[j]);

                    String explain = ledgerDataCategory.get(i2).e();
                    noteCellCat[j] = new l2(new g0(explain));
                    ledgerCategoryTable[j].a(noteCellCat[j]);
                }
                document.a(ledgerCategoryTable[j]);

                // These are int sums, so totals beyond Integer.MAX_VALUE wrap to negative.
                int totalDebet = 0, totalKredit = 0;
                for(int k=0; k<ledgerDataCategory.size(); k++){
                    totalDebet += ledgerDataCategory.get(k).a();
                    totalKredit += ledgerDataCategory.get(k).f();
                }

                String subTotalDebet = context.getString(R.string.debt) +": "+ context.getString(R.string.currency)+""+FormatUtils.decimalFormat.format(totalDebet);
                String subTotalCredit = context.getString(R.string.credit) +": "+ context.getString(R.string.currency)+""+FormatUtils.decimalFormat.format(totalKredit);


                h tempSubTot = new h(subTotalDebet, contentFont);
                document.a(new f0(tempSubTot));

                tempSubTot = new h(subTotalCredit, contentFont);
                document.a(new f0(tempSubTot));

                // The newline paragraph is reused as the blank line between category sections.
                document.a(new f0(ph));
            }

            // note
            p2 = new h(context.getString(R.string.note) + ": " + note, contentFont);
            document.a(new f0(p2));

            // Reached only if every step above succeeds. Any exception skips this line and the
            // success Toast.
            document.close();
            Toast.makeText(context, context.getString(R.string.file_sudah_dibuat), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch(IOException ie){
            ie.printStackTrace();
            Toast.makeText(context, ie.getMessage(), Toast.LENGTH_LONG).show();
        } catch(l ie){
            Toast.makeText(context, ie.getMessage(), Toast.LENGTH_LONG).show();
            ie.printStackTrace();
        }
    }

    /**
     * Writes a revenue table and total, an expense table and total, then net profit computed as
     * total revenue minus total expenses.
     */
    public void exportProfitLoss(ArrayList<ProfitLossItem> opExpenseList, ArrayList<ProfitLossItem> opRevenueList, int netProfit) {
        try {
            File newFileDir = new File(filePath), dir = new File(directoryPath);
            if(!dir.exists()) dir.mkdirs();

            if (!newFileDir.exists()) {
                try {
                    newFileDir.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("FileCreated", "filsesss");
                    Toast.makeText(context, context.getString(R.string.file_sudah_ada), Toast.LENGTH_SHORT).show();
                }
            }

            k document = new k();
            s3.g0(document, new FileOutputStream(filePath));

            document.b();
            document.d(e0.a);
            document.i();
            document.g(title);
            document.j(period);

            e.g.b.w0.h4.b globalHeader = new e.g.b.w0.h4.b();
            globalHeader.g(new e_2(0, 0, 0, 68));

            // Font style
            c_2 typeFace = c_2.d("Times-Roman", "UTF-8", true);
            p mainFont = new p(typeFace, 22, 0, e_2.c);
            h p = new h(title, mainFont);
            f0 paragraph = new f0(p);
            paragraph.s0(1);
            document.a(paragraph);

            h p2 = new h(period, mainFont);
            f0 paragraph2 = new f0(p2);
            paragraph2.s0(1);
            document.a(paragraph2);

            h p5 = new h(context.getString(R.string.laba_rugi), mainFont);
            f0 paragraph5 = new f0(p5);
            paragraph5.s0(1);
            document.a(paragraph5);

            h p6 = new h(companyName, mainFont);
            f0 paragraph6 = new f0(p6);
            paragraph6.s0(1);
            document.a(paragraph6);

            p contentFont = new p(typeFace, 20, 0, e_2.c);
            h ph = new h("\n", contentFont);
            document.a(new f0(ph));

            // show revenue data
            p2 = new h(context.getString(R.string.operating_revenue), contentFont);
            document.a(new f0(p2));
            p2 revenueTable = new p2(3);
            l2 refCell = new l2(new g0(context.getString(R.string.ref), contentFont));
            l2 accountNameCell = new l2(new g0(context.getString(R.string.account), contentFont));
            l2 amountCell = new l2(new g0(context.getString(R.string.total), contentFont));
            revenueTable.a(refCell);
            revenueTable.a(accountNameCell);
            revenueTable.a(amountCell);

            // Each row runs one query to look up the category reference. If no category matches,
            // the reference cell is left empty.
            for(int i=0;i<opRevenueList.size();i++){
                String refCategory = "";
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursorCurrentBalance = db.rawQuery("SELECT ref_kategori FROM kategori WHERE id_kategori="+opRevenueList.get(i).a()+";", null);

                if (cursorCurrentBalance.getCount() != 0) {
                    cursorCurrentBalance.moveToFirst();
                    refCategory = cursorCurrentBalance.getString(0);
                }
                refCell = new l2(new g0(refCategory));
                revenueTable.a(refCell);

                String name = opRevenueList.get(i).b();
                accountNameCell = new l2(new g0(name));
                revenueTable.a(accountNameCell);

                int nominal = opRevenueList.get(i).c();
                // Amounts in the table have a space after the currency symbol. The total lines
                // below do not.
                String nominalFinal = context.getString(R.string.currency)+ " " +FormatUtils.decimalFormat.format(nominal);
                amountCell = new l2(new g0(nominalFinal));
                revenueTable.a(amountCell);
            }
            document.a(revenueTable);

            // Same int summation as the table amounts above; the total wraps if it passes
            // Integer.MAX_VALUE.
            int totalRevenue = 0;
            for(int k=0; k<opRevenueList.size(); k++){
                totalRevenue = totalRevenue + opRevenueList.get(k).c();
            }
            document.a(new f0(ph));
            String total = context.getString(R.string.total)+": "+context.getString(R.string.currency)+FormatUtils.decimalFormat.format(totalRevenue);
            h temp = new h(total, contentFont);
            document.a(new f0(temp));

            document.a(new f0(ph));
            document.a(new f0(ph));
            p2 = new h(context.getString(R.string.operating_expenses), contentFont);
            document.a(new f0(p2));
            p2 expenseTable = new p2(3);
            refCell = new l2(new g0(context.getString(R.string.ref), contentFont));
            accountNameCell = new l2(new g0(context.getString(R.string.account), contentFont));
            amountCell = new l2(new g0(context.getString(R.string.total), contentFont));
            expenseTable.a(refCell);
            expenseTable.a(accountNameCell);
            expenseTable.a(amountCell);

            for(int i=0;i<opExpenseList.size();i++){
                String refCategory = "";
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursorCurrentBalance = db.rawQuery("SELECT ref_kategori FROM kategori WHERE id_kategori="+opExpenseList.get(i).a()+";", null);

                if (cursorCurrentBalance.getCount() != 0) {
                    cursorCurrentBalance.moveToFirst();
                    refCategory = cursorCurrentBalance.getString(0);
                }
                refCell = new l2(new g0(refCategory));
                expenseTable.a(refCell);

                String name = opExpenseList.get(i).b();
                accountNameCell = new l2(new g0(name));
                expenseTable.a(accountNameCell);

                int nominal = opExpenseList.get(i).c();
                String nominalFinal = context.getString(R.string.currency)+ " " +FormatUtils.decimalFormat.format(nominal);
                amountCell = new l2(new g0(nominalFinal));
                expenseTable.a(amountCell);
            }
            document.a(expenseTable);

            int totalExpenses = 0;
            for(int k=0; k<opExpenseList.size(); k++){
                totalExpenses = totalExpenses + opExpenseList.get(k).c();
            }
            document.a(new f0(ph));
            String total2 = context.getString(R.string.total)+": "+context.getString(R.string.currency)+FormatUtils.decimalFormat.format(totalExpenses);
            h temp2 = new h(total2, contentFont);
            document.a(new f0(temp2));

            // profit
            document.a(new f0(ph));
            document.a(new f0(ph));
            // Shows the figure without a currency symbol. For example, revenue 500 and expenses
            // 200 give 300; the result is negative when expenses exceed revenue.
            h spb = new h(context.getString(R.string.net_profit)+": "+FormatUtils.decimalFormat.format(totalRevenue - totalExpenses), contentFont);
            document.a(new f0(spb));

            // note
            p2 = new h(context.getString(R.string.note) + ": " + note, contentFont);
            document.a(new f0(p2));

            document.close();
            Toast.makeText(context, context.getString(R.string.file_sudah_dibuat), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch(IOException ie){
            ie.printStackTrace();
            Toast.makeText(context, ie.getMessage(), Toast.LENGTH_LONG).show();
        } catch(l ie){
            Toast.makeText(context, ie.getMessage(), Toast.LENGTH_LONG).show();
            ie.printStackTrace();
        }
    }

    /**
     * Writes one table with a row per balance item (reference, account name, debit, credit),
     * followed by the summed debit and credit totals and the note.
     */
    public void exportBalanceSheet(ArrayList<BalanceItem> balanceSheetList) {
        try {
            File newFileDir = new File(filePath), dir = new File(directoryPath);
            if(!dir.exists()) dir.mkdirs();

            if (!newFileDir.exists()) {
                try {
                    newFileDir.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("FileCreated", "filsesss");
                    Toast.makeText(context, context.getString(R.string.file_sudah_ada), Toast.LENGTH_SHORT).show();
                }
            }

            k document = new k();
            s3.g0(document, new FileOutputStream(filePath));

            document.b();
            document.d(e0.a);
            document.i();
            document.g(title);
            document.j(period);

            e.g.b.w0.h4.b globalHeader = new e.g.b.w0.h4.b();
            globalHeader.g(new e_2(0, 0, 0, 68));

            // Font style
            c_2 typeFace = c_2.d("Times-Roman", "UTF-8", true);
            p mainFont = new p(typeFace, 22, 0, e_2.c);
            h p = new h(title, mainFont);
            f0 paragraph = new f0(p);
            paragraph.s0(1);
            document.a(paragraph);

            h p2 = new h(period, mainFont);
            f0 paragraph2 = new f0(p2);
            paragraph2.s0(1);
            document.a(paragraph2);

            h p5 = new h(context.getString(R.string.neraca), mainFont);
            f0 paragraph5 = new f0(p5);
            paragraph5.s0(1);
            document.a(paragraph5);

            h p6 = new h(companyName, mainFont);
            f0 paragraph6 = new f0(p6);
            paragraph6.s0(1);
            document.a(paragraph6);

            p contentFont = new p(typeFace, 20, 0, e_2.c);
            h ph = new h("\n", contentFont);
            document.a(new f0(ph));
            p2 balanceTable = new p2(4);

            l2 refCell = new l2(new g0(context.getString(R.string.ref), contentFont));
            l2 nameCell = new l2(new g0(context.getString(R.string.account), contentFont));
            l2 debtCell = new l2(new g0(context.getString(R.string.debt), contentFont));
            l2 creditCell = new l2(new g0(context.getString(R.string.credit), contentFont));

            balanceTable.a(refCell);
            balanceTable.a(nameCell);
            balanceTable.a(debtCell);
            balanceTable.a(creditCell);

            // Cells are appended four per item, in the same order as the four labels above.
            for(int i=0;i<balanceSheetList.size();i++){
                String reference = balanceSheetList.get(i).e();
                refCell = new l2(new g0(reference));
                balanceTable.a(refCell);

                String name = balanceSheetList.get(i).d();
                nameCell = new l2(new g0(name));
                balanceTable.a(nameCell);

                int debetValue = balanceSheetList.get(i).a();
                String finalDebt = context.getString(R.string.currency)+ " " +FormatUtils.decimalFormat.format(debetValue);
                debtCell = new l2(new g0(finalDebt));
                balanceTable.a(debtCell);

                int kreditValue = balanceSheetList.get(i).c();
                String finalCredit = context.getString(R.string.currency)+ " " +FormatUtils.decimalFormat.format(kreditValue);
                creditCell = new l2(new g0(finalCredit));
                balanceTable.a(creditCell);
            }
            document.a(balanceTable);

            // Both totals are int sums over every item in the list and wrap on overflow, like the
            // other totals.
            int totalDebet = 0, totalKredit = 0;
            for(int k=0; k<balanceSheetList.size(); k++){
                totalDebet = totalDebet + balanceSheetList.get(k).a();
                totalKredit = totalKredit + balanceSheetList.get(k).c();
            }
            document.a(new f0(ph));
            String subTotalDebet = context.getString(R.string.debt) +": "+ context.getString(R.string.currency)+""+FormatUtils.decimalFormat.format(totalDebet);
            String subTotalCredit = context.getString(R.string.credit) +": "+ context.getString(R.string.currency)+""+FormatUtils.decimalFormat.format(totalKredit);
            String note2 = context.getString(R.string.note) + ": " + note;

            h tempSubTot = new h(subTotalDebet, contentFont);
            document.a(new f0(tempSubTot));
            tempSubTot = new h(subTotalCredit, contentFont);
            document.a(new f0(tempSubTot));

            // note
            p2 = new h(note2, contentFont);
            document.a(new f0(p2));

            document.close();
            Toast.makeText(context, context.getString(R.string.file_sudah_dibuat), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch(IOException ie){
            ie.printStackTrace();
            Toast.makeText(context, ie.getMessage(), Toast.LENGTH_LONG).show();
        } catch(l ie){
            Toast.makeText(context, ie.getMessage(), Toast.LENGTH_LONG).show();
            ie.printStackTrace();
        }
    }

}
