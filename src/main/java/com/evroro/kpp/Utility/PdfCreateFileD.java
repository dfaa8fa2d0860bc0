/*
 * Reads the result row and its per-item answers first, closes that cursor, then writes the PDF
 * with iText. The PDF has a header block, one line per checklist item whose number has a stored
 * answer, and the overall line. The item wording comes from a second cursor over the matching
 * checklist, joined to the answers by item number.
 */
package com.evroro.kpp.Utility;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.evroro.kpp.AppLog;
import com.evroro.kpp.DatabaseOperations;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes one stored driver check (a drivercheck_results row) to ADriverChecklist/result.pdf under
 * external storage, replacing the previous one: date, registration, mileage, details, each
 * checklist item with PASSED or FAILED, and the overall result.
 */
public class PdfCreateFileD {

    /**
     * The folder under external storage must already exist, since FileOutputStream does not create
     * it.
     */
    private static String APP_FOLDER = "ADriverChecklist";

    /**
     * id is the result's _id; dest and position are not used for the file. A trailer's registration
     * picks the trailer checklist's descriptions, any other the vehicle checklist's.
     */
    public void createPdf(Context context, String dest, int position, DatabaseOperations dop, long id) throws IOException, DocumentException {
        // Read without moving, so the cursor must arrive on the result's row.
        Cursor result = dop.getPdfrowIdResultD(dop, position, id);
        String date = result.getString(result.getColumnIndex("daterecorded"));
        String registration = result.getString(result.getColumnIndex("temptestinfo"));
        String milage = result.getString(result.getColumnIndex("temptestmilage"));
        String details = result.getString(result.getColumnIndex("temptestdetail"));
        String overall = result.getString(result.getColumnIndex("overallresult"));
        // Sized 23 so item numbers 1 to 22 index it directly; slot 0 stays empty.
        String[] answers = new String[23];
        for (int num = 1; num <= 22; num++) {
            answers[num] = result.getString(result.getColumnIndex("temptest" + num));
        }
        result.close();

        File file = new File(Environment.getExternalStorageDirectory() + File.separator + APP_FOLDER + "/result.pdf");
        AppLog.Log("pDF operations ", "Step 3  " + file);
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        Font red = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD, BaseColor.RED);
        Font green = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD, new BaseColor(0x4c, 0x8c, 0x2b));
        document.add(new Paragraph("DRIVER CHECK RESULT", new Font(Font.FontFamily.HELVETICA, 15, Font.BOLD)));
        document.add(new Paragraph("Date: " + date));
        document.add(new Paragraph("Registration: " + registration));
        document.add(new Paragraph("Mileage: " + milage));
        document.add(new Paragraph("Details: " + details));
        document.add(Chunk.NEWLINE);

        // Like the result cursor, the checklist cursor is read from its current position without
        // moving it first.
        Cursor items = dop.GetRegTrailer().contains(registration) ? dop.GetCheckResultsTrailer(dop) : dop.GetCheckResults(dop);
        while (!items.isAfterLast()) {
            int num = items.getInt(1);
            // Items numbered outside 1 to 22, or with no stored answer, are left out of the PDF.
            if (num >= 1 && num <= 22 && answers[num] != null) {
                Paragraph item = new Paragraph(num + ". " + items.getString(2) + "  ", new Font(Font.FontFamily.HELVETICA, 10));
                // Only "1" prints PASSED; "0", "2" or any other value prints FAILED.
                item.add(answers[num].equals("1") ? new Chunk("PASSED", green) : new Chunk("FAILED", red));
                document.add(item);
            }
            items.moveToNext();
        }
        items.close();

        document.add(Chunk.NEWLINE);
        Paragraph total = new Paragraph("Overall result: ", new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD));
        // A null overall also prints FAILED, since the comparison starts from the literal.
        total.add("1".equals(overall) ? new Chunk("PASSED", green) : new Chunk("FAILED", red));
        document.add(total);
        // Closing the document completes the PDF and writes it to the file.
        document.close();
    }
}
