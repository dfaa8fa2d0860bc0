/*
 * Checks that PdfCreateFile writes a readable agreement PDF for a job row once that row's
 * signature image exists. For row ids 1 and 2 it inserts a job whose number carries a different
 * prefix, writes a blank 60x30 JPEG as the signature under external storage, calls createPdf, and
 * extracts the first page's text with iText. The text must hold the agreement number, the signer's
 * name and the customer's name.
 */
package com.evroro.kpp;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.evroro.kpp.Utility.PdfCreateFile;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Issue 10's job: PdfCreateFile writes a job's agreement PDF, with either logo, once its signature image is there. */
@RunWith(RobolectricTestRunner.class)
public class PdfCreateFileTest {

    @Test
    public void agreementPdfIsWrittenForTheJobRowWhenItsSignatureIsThere() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseOperations dop = new DatabaseOperations(context);
        String[] agreements = {"KPP5001", "DF5002"};
        // The loop variable is used as the row id, so the test relies on the two inserts getting
        // ids 1 and 2 in order.
        for (int id = 1; id <= 2; id++) {
            String agreement = agreements[id - 1];
            dop.getWritableDatabase().execSQL("INSERT INTO jobassessments(jobnumber,customeraddress,customername,distributer) VALUES (?,?,?,?)",
                    new Object[]{agreement, "12 High Street, Kilkenny", "Nolan's Corner Shop", "ACME"});
            // The signature path is keyed by row id and the image is written before createPdf
            // runs.
            File signature = new File(Environment.getExternalStorageDirectory(), "Pictures/KPP/disclamer_df_" + id + ".jpg");
            signature.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "jpg", signature);

            new PdfCreateFile().createPdf(context, dop, (long) id, agreement, "Mary Nolan");
            File pdf = new File(Environment.getExternalStorageDirectory(), "KPP/disclaimer_" + agreement + ".pdf");
            String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
            // The extracted text is the failure message, so a failed run shows what the page held.
            assertTrue(text, text.contains("AGREEMENT NUMBER " + agreement) && text.contains("Mary Nolan") && text.contains("Nolan's Corner Shop"));
        }
    }
}
