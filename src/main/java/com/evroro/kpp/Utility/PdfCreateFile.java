/*
 * Builds a one-page agreement PDF on external storage for a single database record. It draws a
 * bordered page with a logo and header, fixed contract wording, the record's agreement number,
 * name and address, an owner address block, the hirer's name and a stored signature image.
 * createPdf picks one of two wordings and logos by whether the agreement number contains "KPP". It
 * writes every piece of text at absolute page coordinates onto the writer's one direct-content
 * canvas, then reads the record through a DatabaseOperations cursor and draws its fields. The
 * document must be opened before anything is drawn and closed last, because closing is what
 * finishes the file.
 */
package com.evroro.kpp.Utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;
import com.evroro.kpp.AppLog;
import com.evroro.kpp.DatabaseOperations;
import com.evroro.kpp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * Keeps no per-instance state; the two folder names below are shared by the output PDF path and
 * the signature image path.
 */
public class PdfCreateFile {

    /**
     * Used twice: as the folder that holds the generated PDF, and as the subfolder under
     * PIC_FOLDER where the signature image is read from.
     */
    private static String APP_FOLDER="KPP";
    private static String PIC_FOLDER="Pictures";
    /**
     * Read only by main; createPdf builds its own output path and never uses this value.
     */
    public static final String DEST = "/results/objects/list_alignment.pdf";

    /**
     * Only creates the parent folders of the relative DEST path and then returns; it draws and
     * writes no PDF.
     */
    public static void main(String args[]) throws IOException, DocumentException {
        File file = new File(DEST);
        file.getParentFile().mkdirs();
    }

    /**
     * Writes disclaimer_<agreement_no>.pdf into the KPP folder of external storage and returns
     * nothing. The caller must pass a non-null agreement_no, because contains is called on it. The
     * kpp and df drawables must be bitmap drawables, and the signature file for rowidresult must
     * already exist. IO and iText failures are thrown to the caller.
     */
    public void createPdf(Context con, DatabaseOperations db, Long rowidresult,String agreement_no, String hirername) throws IOException, DocumentException {

        boolean kpp;

        // The match is case-sensitive and can fall anywhere in the string: "AB-KPP-12" takes the
        // KPP wording and logo, but "kpp12" does not.
        if(agreement_no.contains("KPP")) {
            kpp=true;
        }else{
            kpp=false;
        }

        // The agreement number goes straight into the name, so "KPP123" gives
        // "disclaimer_KPP123.pdf" and each agreement has one file.
        String fileName = "disclaimer_"+agreement_no+".pdf";

        // FileOutputStream does not create parent folders, so the KPP folder is made here.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + APP_FOLDER + "/" + fileName);
        file.getParentFile().mkdirs();
        AppLog.Log("pDF operations ", "Step 3  " + file);

        // An older PDF for the same agreement is removed first. The delete result is only logged,
        // and writing goes ahead whether or not it succeeded.
        if (file.exists()) {
            Boolean result = file.delete();
            AppLog.Log("pDF operations ", "Application able to delete the file and result is:  " + result);
        }

        // A no-argument iText Document is A4 portrait, 595 by 842 points, with the origin at the
        // bottom-left. Every coordinate below is in those points.
        Document document = new Document();
        AppLog.Log("pDF operations ", "Step 5 .."+ "  " + document);
        // The writer has to be bound to the document before open is called. The stream opened here
        // is finished by document.close at the end of the method.
        PdfWriter pdfWriter= PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        // getDirectContent returns the writer's same content layer on every call, so cb, cbb, cbb3
        // and all the later cbbN variables draw onto one shared canvas.
        PdfContentByte cb = pdfWriter.getDirectContent();
// rectangle
        Rectangle footerRec = new Rectangle(26,26,559,806);
        // BOX strokes all four sides.
        footerRec.setBorder(Rectangle.BOX);
        // On A4 the box from (26,26) to (559,806) leaves 26 points at the left and bottom edges
        // and 36 points at the right (595-559) and top (842-806).
        footerRec.setBorderWidth(1);
        cb.rectangle(footerRec);
// header
        PdfContentByte cbb = pdfWriter.getDirectContent();
        // With no arguments, iText gives standard Helvetica with no embedding. This single font
        // object serves every text block in the page.
        BaseFont bfbt = BaseFont.createFont();
        // This saveState is matched by cb.restoreState near the end; cb and cbb are the same
        // canvas object, so the pair balances.
        cbb.saveState();
        String textbt = "AGREEMENT NUMBER";
        // beginText resets the text matrix, so the following moveText acts as an absolute
        // position. That is why every block below opens its own text section instead of moving
        // relative to the last one.
        cbb.beginText();
        // The label sits on the y=760 baseline; the agreement number from the database is drawn
        // later at x=470 on the same baseline, to the right of it.
        cbb.moveText(250, 760);
        cbb.setFontAndSize(bfbt, 15);
        cbb.setColorFill(BaseColor.BLACK);
        cbb.showText(textbt);
        cbb.endText();


        // The two branches differ only in which drawable is used; both encode, size and place the
        // logo the same way.
        if(kpp) {

            // The cast means the kpp resource must resolve to a BitmapDrawable, or this line
            // throws.
            Bitmap bmp = ((BitmapDrawable) con.getResources().getDrawable(R.drawable.kpp)).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 10 does not change the encoded bytes. The
            // bitmap is re-encoded only so iText can build an Image from a byte array.
            bmp.compress(Bitmap.CompressFormat.PNG, 10, stream);
            byte[] byte_arr = stream.toByteArray();
            Image image = Image.getInstance(byte_arr);
            // Scaled to 120 by 120 at (50,680), the logo covers x 50–170 and y 680–800. That stays
            // inside the top border at 806 and above the owner address block, which starts at
            // y=665.
            image.scaleAbsolute( 120, 120);
            image.setAbsolutePosition(50, 680);
            // Because an absolute position is set, add places the image at that spot instead of in
            // the document's text flow.
            document.add(image);

        }else{

            Bitmap bmp = ((BitmapDrawable) con.getResources().getDrawable(R.drawable.df)).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 10, stream);
            byte[] byte_arr = stream.toByteArray();
            Image image = Image.getInstance(byte_arr);
            image.scaleAbsolute( 120, 120);
            image.setAbsolutePosition(50, 680);
            document.add(image);
        }


// Date

        PdfContentByte cbb3 = pdfWriter.getDirectContent();

        cbb3.beginText();
        // This line's blank is filled by the formatted date, drawn separately at x=200 just above
        // this baseline.
        cbb3.moveText(40, 560);
        cbb3.setFontAndSize(bfbt,10);
        cbb3.setColorFill(BaseColor.BLACK);
        cbb3.showText("This Agreement dated the __________________________ is made between");
        cbb3.endText();

        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.SECOND);

        // The pattern gives four-digit year, two-digit month and two-digit day separated by
        // spaces, with a trailing space. The Calendar lookup above does not feed into this value.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy MM dd ");
        String formattedDate=formatter.format(new Date());



        // KPP wording: owner description, labels for the hirer's name and address, numbered
        // clauses, termination terms and the signature labels.
        if(kpp) {

            cbb3.beginText();
            // A baseline of 563, 3 points above the 560 line, lifts the date so it rests on the
            // underscore blank after "dated the".
            cbb3.moveText(200, 563);
            cbb3.setFontAndSize(bfbt, 10);
            cbb3.setColorFill(BaseColor.BLACK);
            cbb3.showText(formattedDate);
            cbb3.endText();

            PdfContentByte cbb1 = pdfWriter.getDirectContent();

            cbb1.beginText();
            // The two numbered owner lines are indented to x=70, 10 points apart. The paragraph
            // that follows returns to x=40 with 15-point steps.
            cbb1.moveText(70, 540);
            cbb1.setFontAndSize(bfbt, 10);
            cbb1.setColorFill(BaseColor.BLACK);
            cbb1.showText("(1) Acme Hire & Sales Limited, for Equipment supplied in Southern and Northern Ireland, or ");
            cbb1.endText();

            PdfContentByte cbb2 = pdfWriter.getDirectContent();

            cbb2.beginText();
            cbb2.moveText(70, 530);
            cbb2.setFontAndSize(bfbt, 10);
            cbb2.setColorFill(BaseColor.BLACK);
            cbb2.showText("(2) Acme Hire & Sales Limited , For Equipment supplied in the republic and North of Ireland,");
            cbb2.endText();

            PdfContentByte cbb5 = pdfWriter.getDirectContent();

            cbb5.beginText();
            cbb5.moveText(40, 510);
            cbb5.setFontAndSize(bfbt, 10);
            cbb5.setColorFill(BaseColor.BLACK);
            cbb5.showText("whose registered office addresses are as detailed above, both companies being  trading me Acme");
            cbb5.endText();


            // Reusing cbb5 for the second line is the same as fetching a new variable, since every
            // getDirectContent call returns the same canvas.
            cbb5.beginText();
            cbb5.moveText(40, 495);
            cbb5.setFontAndSize(bfbt, 10);
            cbb5.setColorFill(BaseColor.BLACK);
            cbb5.showText(" Limited Group of Companies, either being hereinafter called the Owner, and: ");
            cbb5.endText();

            PdfContentByte cbb6 = pdfWriter.getDirectContent();

            cbb6.beginText();
            cbb6.moveText(50, 460);
            cbb6.setFontAndSize(bfbt, 10);
            cbb6.setColorFill(BaseColor.BLACK);
            // The Name and Address labels sit at x=50 on baselines 460 and 445. The record's name
            // and address are drawn later at x=90 on those same baselines.
            cbb6.showText("Name");
            cbb6.endText();

            PdfContentByte cbb7 = pdfWriter.getDirectContent();

            cbb7.beginText();
            cbb7.moveText(50, 445 );
            cbb7.setFontAndSize(bfbt, 10);
            cbb7.setColorFill(BaseColor.BLACK);
            cbb7.showText("Address");
            cbb7.endText();

            PdfContentByte cbb8 = pdfWriter.getDirectContent();

            cbb8.beginText();
            cbb8.moveText(40, 415 );
            cbb8.setFontAndSize(bfbt, 10);
            cbb8.setColorFill(BaseColor.BLACK);
            cbb8.showText("hereinafter called the Hirer or purchaser.");
            cbb8.endText();

            PdfContentByte cbb4 = pdfWriter.getDirectContent();

            cbb4.beginText();
            cbb4.moveText(40, 400);
            cbb4.setFontAndSize(bfbt, 10);
            cbb4.setColorFill(BaseColor.BLACK);
            cbb4.showText("The Owner hereby agrees to supply to the Hirer or sell the Equipment as detailed below, subject to the following");
            cbb4.endText();

            PdfContentByte cbb9 = pdfWriter.getDirectContent();

            cbb9.beginText();
            cbb9.moveText(40, 385 );
            cbb9.setFontAndSize(bfbt, 10);
            cbb9.setColorFill(BaseColor.BLACK);
            cbb9.showText("specific terms and conditions:");
            cbb9.endText();

            PdfContentByte cbb10 = pdfWriter.getDirectContent();

            cbb10.beginText();
            // Clauses use 8-point text on a 15-point step. Numbered lines start at x=60;
            // continuation lines start at x=65 and also begin with spaces, so they sit indented
            // under the clause text.
            cbb10.moveText(60, 370 );
            cbb10.setFontAndSize(bfbt, 8);
            cbb10.setColorFill(BaseColor.BLACK);
            cbb10.showText("1. The equipment will at all times remain the property of the owner and will be supplied and installed as per our agreed terms" +
                    " of");
            cbb10.endText();

            PdfContentByte cbb11 = pdfWriter.getDirectContent();

            cbb11.beginText();
            cbb11.moveText(65, 355);
            cbb11.setFontAndSize(bfbt, 8);
            cbb11.setColorFill(BaseColor.BLACK);
            cbb11.showText("   to the hirer or purchaser solely for use by the Hirer or purchaser on his retail premises and in connection with his retail business.");
            cbb11.endText();

            PdfContentByte cbb12 = pdfWriter.getDirectContent();

            cbb12.beginText();
            cbb12.moveText(60, 340);
            cbb12.setFontAndSize(bfbt, 8);
            cbb12.setColorFill(BaseColor.BLACK);
            cbb12.showText("2. The Hirer will store in the Equipment products supplied by the Owner");
            cbb12.endText();

            PdfContentByte cbb13 = pdfWriter.getDirectContent();

            cbb13.beginText();
            cbb13.moveText(60, 325);
            cbb13.setFontAndSize(bfbt, 8);
            cbb13.setColorFill(BaseColor.BLACK);
            cbb13.showText("3. The Hirer will keep the equipment clean");
            cbb13.endText();

            PdfContentByte cbb14 = pdfWriter.getDirectContent();

            cbb14.beginText();
            cbb14.moveText(60, 310);
            cbb14.setFontAndSize(bfbt, 8);
            cbb14.setColorFill(BaseColor.BLACK);
            cbb14.showText("4. The Hirer will not remove the Equipment from its place of installation or in any way interfere with the ");
            cbb14.endText();

            PdfContentByte cbb15 = pdfWriter.getDirectContent();

            cbb15.beginText();
            cbb15.moveText(65, 295);
            cbb15.setFontAndSize(bfbt, 8);
            cbb15.setColorFill(BaseColor.BLACK);
            cbb15.showText("   mechanism thereof without written consent from the Owner.");
            cbb15.endText();

            PdfContentByte cbb16 = pdfWriter.getDirectContent();

            cbb16.beginText();
            cbb16.moveText(60, 280);
            cbb16.setFontAndSize(bfbt, 8);
            cbb16.setColorFill(BaseColor.BLACK);
            cbb16.showText("5. The Hirer shall indemnify the Owner against all loss and damage to and arising from the use of the equipment while in the Hirers care. ");
            cbb16.endText();

            PdfContentByte cbb17 = pdfWriter.getDirectContent();

            cbb17.beginText();
            cbb17.moveText(60, 265);
            cbb17.setFontAndSize(bfbt, 8);
            cbb17.setColorFill(BaseColor.BLACK);
            cbb17.showText("6. The Hirer will return the equipment to the Owner should it become surplus to requirements, or should. ");
            cbb17.endText();

            PdfContentByte cbb18 = pdfWriter.getDirectContent();

            cbb18.beginText();
            cbb18.moveText(65, 250);
            cbb18.setFontAndSize(bfbt, 8);
            cbb18.setColorFill(BaseColor.BLACK);
            cbb18.showText("   the Hirer wish to purchase the item, they must contact the owner to agree terms. ");
            cbb18.endText();

            PdfContentByte cbb19 = pdfWriter.getDirectContent();

            cbb19.beginText();
            cbb19.moveText(60, 235);
            cbb19.setFontAndSize(bfbt, 8);
            cbb19.setColorFill(BaseColor.BLACK);
            cbb19.showText("7. The Equipment cannot be made available for sale by the Hirer his/her employees or agents or any other");
            cbb19.endText();


            PdfContentByte cbb20 = pdfWriter.getDirectContent();

            cbb20.beginText();
            cbb20.moveText(65, 220);
            cbb20.setFontAndSize(bfbt, 8);
            cbb20.setColorFill(BaseColor.BLACK);
            cbb20.showText("   person/ body whatsoever as it remains the property of owner.");
            cbb20.endText();


            PdfContentByte cbb22 = pdfWriter.getDirectContent();

            cbb22.beginText();
            // The closing paragraphs go back to 10-point text at x=40, still stepping down 15
            // points per line.
            cbb22.moveText(40, 205);
            cbb22.setFontAndSize(bfbt, 10);
            cbb22.setColorFill(BaseColor.BLACK);
            cbb22.showText("This agreement may be terminated by either party giving to the other one month notice in writing but if there");
            cbb22.endText();

            PdfContentByte cbb23 = pdfWriter.getDirectContent();

            cbb23.beginText();
            cbb23.moveText(40, 190);
            cbb23.setFontAndSize(bfbt, 10);
            cbb23.setColorFill(BaseColor.BLACK);
            cbb23.showText("is a breach on the Hirers part of any of the covenants herein then this agreement shall be immediately terminated");
            cbb23.endText();

            PdfContentByte cbb24 = pdfWriter.getDirectContent();

            cbb24.beginText();
            cbb24.moveText(40, 175);
            cbb24.setFontAndSize(bfbt, 10);
            cbb24.setColorFill(BaseColor.BLACK);
            cbb24.showText("and the Owner shall be at liberty to remove the equipment without notice.");
            cbb24.endText();

            PdfContentByte cbb25 = pdfWriter.getDirectContent();

            cbb25.beginText();
            cbb25.moveText(40, 160);
            cbb25.setFontAndSize(bfbt, 10);
            cbb25.setColorFill(BaseColor.BLACK);
            cbb25.showText("The agreement may not be assigned by the Hirer without the written approval of the Owner.");
            cbb25.endText();

            PdfContentByte cbb26 = pdfWriter.getDirectContent();

            cbb26.beginText();
            cbb26.moveText(40, 145);
            cbb26.setFontAndSize(bfbt, 10);
            cbb26.setColorFill(BaseColor.BLACK);
            // This label's baseline is at 145. The signature image drawn at the end fills y 40–140
            // right below it.
            cbb26.showText("Signed for and on behalf of the Hirer: ");
            cbb26.endText();


            PdfContentByte cbb28 = pdfWriter.getDirectContent();

            cbb28.beginText();
            // The drop from 145 to 60 leaves the vertical band that the signature image occupies.
            cbb28.moveText(40, 60);
            cbb28.setFontAndSize(bfbt, 10);
            cbb28.setColorFill(BaseColor.BLACK);
            cbb28.showText("Name in Block Caps:  ");
            cbb28.endText();

            PdfContentByte cbb39 = pdfWriter.getDirectContent();

            cbb39.beginText();
            cbb39.moveText(40, 35);
            cbb39.setFontAndSize(bfbt, 10);
            cbb39.setColorFill(BaseColor.BLACK);
            // The hirer's name comes from the caller, not from the database record, and is printed
            // beneath the block-caps label.
            cbb39.showText(hirername);
            cbb39.endText();

        }else{

            // Non-KPP wording keeps every coordinate and font size of the KPP branch. Only the
            // text changes: the owner lines, the hirer line, the supply sentence, clause 1 and the
            // second line of clause 6.
            cbb3.beginText();
            cbb3.moveText(200, 563);
            cbb3.setFontAndSize(bfbt, 10);
            cbb3.setColorFill(BaseColor.BLACK);
            cbb3.showText(formattedDate);
// draw text
            cbb3.endText();

            PdfContentByte cbb1 = pdfWriter.getDirectContent();

            cbb1.beginText();
            cbb1.moveText(70, 540);
            cbb1.setFontAndSize(bfbt, 10);
            cbb1.setColorFill(BaseColor.BLACK);
            cbb1.showText("(1) Glen Valley Ice Cream Limited, for Equipment supplied in Northern Ireland, or ");
// draw text
            cbb1.endText();

            PdfContentByte cbb2 = pdfWriter.getDirectContent();

            cbb2.beginText();
            cbb2.moveText(70, 530);
            cbb2.setFontAndSize(bfbt, 10);
            cbb2.setColorFill(BaseColor.BLACK);

            cbb2.showText("(2) Glen Valley Ice Cream (Ireland) Limited, for Equipment supplied in the Republic of Ireland,");
            cbb2.endText();

            PdfContentByte cbb5 = pdfWriter.getDirectContent();

            cbb5.beginText();
            cbb5.moveText(40, 510);
            cbb5.setFontAndSize(bfbt, 10);
            cbb5.setColorFill(BaseColor.BLACK);
            cbb5.showText("whose registered office addresses are as detailed above, both companies being  trading members of the Glen");
            cbb5.endText();


            cbb5.beginText();
            cbb5.moveText(40, 495);
            cbb5.setFontAndSize(bfbt, 10);
            cbb5.setColorFill(BaseColor.BLACK);
            cbb5.showText("Valley Limited Group of Companies, either being hereinafter called the Owner, and: ");
            cbb5.endText();

            PdfContentByte cbb6 = pdfWriter.getDirectContent();

            cbb6.beginText();
            cbb6.moveText(50, 460);
            cbb6.setFontAndSize(bfbt, 10);
            cbb6.setColorFill(BaseColor.BLACK);
            cbb6.showText("Name");
            cbb6.endText();

            PdfContentByte cbb7 = pdfWriter.getDirectContent();

            cbb7.beginText();
            cbb7.moveText(50, 445 );
            cbb7.setFontAndSize(bfbt, 10);
            cbb7.setColorFill(BaseColor.BLACK);
// draw text
            cbb7.showText("Address");
            cbb7.endText();

            PdfContentByte cbb8 = pdfWriter.getDirectContent();

            cbb8.beginText();
            cbb8.moveText(40, 415 );
            cbb8.setFontAndSize(bfbt, 10);
            cbb8.setColorFill(BaseColor.BLACK);
// draw text
            cbb8.showText("hereinafter called the Hirer.");
            cbb8.endText();

            PdfContentByte cbb4 = pdfWriter.getDirectContent();

            cbb4.beginText();
            cbb4.moveText(40, 400);
            cbb4.setFontAndSize(bfbt, 10);
            cbb4.setColorFill(BaseColor.BLACK);
// draw text
            cbb4.showText("The Owner hereby agrees to supply to the Hirer the Equipment as detailed below, subject to the following");
            cbb4.endText();

            PdfContentByte cbb9 = pdfWriter.getDirectContent();

            cbb9.beginText();
            cbb9.moveText(40, 385 );
            cbb9.setFontAndSize(bfbt, 10);
            cbb9.setColorFill(BaseColor.BLACK);
// draw text
            cbb9.showText("specific terms and conditions:");
            cbb9.endText();

            PdfContentByte cbb10 = pdfWriter.getDirectContent();

            cbb10.beginText();
            cbb10.moveText(60, 370 );
            cbb10.setFontAndSize(bfbt, 8);
            cbb10.setColorFill(BaseColor.BLACK);
// draw text
            cbb10.showText("1. The equipment will at all times remain the property of the owner and will be supplied and installed free of");
            cbb10.endText();

            PdfContentByte cbb11 = pdfWriter.getDirectContent();

            cbb11.beginText();
            cbb11.moveText(65, 355);
            cbb11.setFontAndSize(bfbt, 8);
            cbb11.setColorFill(BaseColor.BLACK);
// draw text
            cbb11.showText("   charge to the hirer solely for use by the Hirer on his retail premises and in connection with his retail business.");
            cbb11.endText();

            PdfContentByte cbb12 = pdfWriter.getDirectContent();

            cbb12.beginText();
            cbb12.moveText(60, 340);
            cbb12.setFontAndSize(bfbt, 8);
            cbb12.setColorFill(BaseColor.BLACK);
// draw text
            cbb12.showText("2. The Hirer will store in the Equipment products supplied by the Owner");
            cbb12.endText();

            PdfContentByte cbb13 = pdfWriter.getDirectContent();

            cbb13.beginText();
            cbb13.moveText(60, 325);
            cbb13.setFontAndSize(bfbt, 8);
            cbb13.setColorFill(BaseColor.BLACK);
// draw text
            cbb13.showText("3. The Hirer will keep the equipment clean");
            cbb13.endText();

            PdfContentByte cbb14 = pdfWriter.getDirectContent();

            cbb14.beginText();
            cbb14.moveText(60, 310);
            cbb14.setFontAndSize(bfbt, 8);
            cbb14.setColorFill(BaseColor.BLACK);
// draw text
            cbb14.showText("4. The Hirer will not remove the Equipment from its place of installation or in any way interfere with the ");
            cbb14.endText();

            PdfContentByte cbb15 = pdfWriter.getDirectContent();

            cbb15.beginText();
            cbb15.moveText(65, 295);
            cbb15.setFontAndSize(bfbt, 8);
            cbb15.setColorFill(BaseColor.BLACK);
// draw text
            cbb15.showText("   mechanism thereof without written consent from the Owner.");
            cbb15.endText();

            PdfContentByte cbb16 = pdfWriter.getDirectContent();

            cbb16.beginText();
            cbb16.moveText(60, 280);
            cbb16.setFontAndSize(bfbt, 8);
            cbb16.setColorFill(BaseColor.BLACK);
// draw text
            cbb16.showText("5. The Hirer shall indemnify the Owner against all loss and damage to and arising from the use of the equipment while in the Hirers care. ");
            cbb16.endText();

            PdfContentByte cbb17 = pdfWriter.getDirectContent();

            cbb17.beginText();
            cbb17.moveText(60, 265);
            cbb17.setFontAndSize(bfbt, 8);
            cbb17.setColorFill(BaseColor.BLACK);
// draw text
            cbb17.showText("6. The Hirer will return the equipment to the Owner should it become surplus to requirements, or should. ");
            cbb17.endText();

            PdfContentByte cbb18 = pdfWriter.getDirectContent();

            cbb18.beginText();
            cbb18.moveText(65, 250);
            cbb18.setFontAndSize(bfbt, 8);
            cbb18.setColorFill(BaseColor.BLACK);
// draw text
            cbb18.showText("   the Hirer cease purchasing product from the Owner. ");
            cbb18.endText();

            PdfContentByte cbb19 = pdfWriter.getDirectContent();

            cbb19.beginText();
            cbb19.moveText(60, 235);
            cbb19.setFontAndSize(bfbt, 8);
            cbb19.setColorFill(BaseColor.BLACK);
// draw text
            cbb19.showText("7. The Equipment cannot be made available for sale by the Hirer his/her employees or agents or any other");
            cbb19.endText();


            PdfContentByte cbb20 = pdfWriter.getDirectContent();

            cbb20.beginText();
            cbb20.moveText(65, 220);
            cbb20.setFontAndSize(bfbt, 8);
            cbb20.setColorFill(BaseColor.BLACK);
// draw text
            cbb20.showText("   person/ body whatsoever as it remains the property of owner.");
            cbb20.endText();


            PdfContentByte cbb22 = pdfWriter.getDirectContent();

            cbb22.beginText();
            cbb22.moveText(40, 205);
            cbb22.setFontAndSize(bfbt, 10);
            cbb22.setColorFill(BaseColor.BLACK);
// draw text
            cbb22.showText("This agreement may be terminated by either party giving to the other one month notice in writing but if there");
            cbb22.endText();

            PdfContentByte cbb23 = pdfWriter.getDirectContent();

            cbb23.beginText();
            cbb23.moveText(40, 190);
            cbb23.setFontAndSize(bfbt, 10);
            cbb23.setColorFill(BaseColor.BLACK);
// draw text
            cbb23.showText("is a breach on the Hirers part of any of the covenants herein then this agreement shall be immediately terminated");
            cbb23.endText();

            PdfContentByte cbb24 = pdfWriter.getDirectContent();

            cbb24.beginText();
            cbb24.moveText(40, 175);
            cbb24.setFontAndSize(bfbt, 10);
            cbb24.setColorFill(BaseColor.BLACK);
// draw text
            cbb24.showText("and the Owner shall be at liberty to remove the equipment without notice.");
            cbb24.endText();

            PdfContentByte cbb25 = pdfWriter.getDirectContent();

            cbb25.beginText();
            cbb25.moveText(40, 160);
            cbb25.setFontAndSize(bfbt, 10);
            cbb25.setColorFill(BaseColor.BLACK);
// draw text
            cbb25.showText("The agreement may not be assigned by the Hirer without the written approval of the Owner.");
            cbb25.endText();

            PdfContentByte cbb26 = pdfWriter.getDirectContent();

            cbb26.beginText();
            cbb26.moveText(40, 145);
            cbb26.setFontAndSize(bfbt, 10);
            cbb26.setColorFill(BaseColor.BLACK);
// draw text
            cbb26.showText("Signed for and on behalf of the Hirer: ");
            cbb26.endText();

            PdfContentByte cbb28 = pdfWriter.getDirectContent();

            cbb28.beginText();
            cbb28.moveText(40, 60);
            cbb28.setFontAndSize(bfbt, 10);
            cbb28.setColorFill(BaseColor.BLACK);
// draw text
            cbb28.showText("Name in Block Caps:  ");
            cbb28.endText();


            PdfContentByte cbb39 = pdfWriter.getDirectContent();

            cbb39.beginText();
            cbb39.moveText(40, 35);
            cbb39.setFontAndSize(bfbt, 10);
            cbb39.setColorFill(BaseColor.BLACK);
// draw text
            cbb39.showText(hirername);
            cbb39.endText();
        }


        // The record is looked up only after all fixed text is drawn; its fields are laid over the
        // labels placed above.
        Cursor cursor_appedingno = db.getPdfrowIdResult(db,rowidresult);

        // With no row, the agreement number, name, address and owner address block are all left
        // out. The PDF is still written, with those spots blank.
        if (cursor_appedingno.moveToFirst()) {

            String agreementnumber = cursor_appedingno.getString(1);
            String address = cursor_appedingno.getString(3);
            String name = cursor_appedingno.getString(4);
            // Columns are read by position: 1, 3, 4 and 44 must match the column order that
            // getPdfrowIdResult's query returns. Changing that query's columns shifts these
            // values.
            String owner =cursor_appedingno.getString(44);

            PdfContentByte cbb21 = pdfWriter.getDirectContent();

            cbb21.beginText();
            // This is the same 15-point size and 760 baseline as the "AGREEMENT NUMBER" label,
            // placed further right at x=470.
            cbb21.moveText(470, 760);
            cbb21.setFontAndSize(bfbt, 15);
            cbb21.setColorFill(BaseColor.BLACK);
// draw text
            cbb21.showText(agreementnumber);
            cbb21.endText();

            PdfContentByte cbb9 = pdfWriter.getDirectContent();

            cbb9.beginText();
            cbb9.moveText(90, 460);
            cbb9.setFontAndSize(bfbt, 9);
            // Fill colour stays set on the shared canvas after endText. Each later block sets its
            // own colour, so the red applies only to the record's name and address.
            cbb9.setColorFill(BaseColor.RED);
// draw text
            cbb9.showText(name);
            cbb9.endText();

            PdfContentByte cbb10 = pdfWriter.getDirectContent();

            cbb10.beginText();
            cbb10.moveText(90, 445);
            cbb10.setFontAndSize(bfbt, 9);
            cbb10.setColorFill(BaseColor.RED);
// draw text
            cbb10.showText(address);
            cbb10.endText();

            // The address block is chosen in this order: a KPP agreement number wins, then an
            // owner value of exactly "KPP", otherwise the default block. So "KPP1" gets the first
            // block whatever the owner; "DF1" with owner "KPP" gets the second; a null or other
            // owner gets the third. Calling equals on the literal keeps a null owner out of
            // trouble.
            if (kpp) {

                PdfContentByte cbb27 = pdfWriter.getDirectContent();

                cbb27.beginText();
                // The address block runs at x=40 from y=665 down to 590 in 15-point steps, just
                // below the logo's bottom edge at 680 and above the date line at 560.
                cbb27.moveText(40, 665);
                cbb27.setFontAndSize(bfbt, 10);
                cbb27.setColorFill(BaseColor.BLACK);
// draw text
                cbb27.showText("Acme");
                cbb27.endText();

                PdfContentByte cbb29 = pdfWriter.getDirectContent();

                cbb29.beginText();
                cbb29.moveText(40, 650);
                cbb29.setFontAndSize(bfbt, 10);
                cbb29.setColorFill(BaseColor.BLACK);
// draw text
                cbb29.showText("Unit 1");
                cbb29.endText();

                PdfContentByte cbb30 = pdfWriter.getDirectContent();

                cbb30.beginText();
                cbb30.moveText(40, 635);
                cbb30.setFontAndSize(bfbt, 10);
                cbb30.setColorFill(BaseColor.BLACK);
// draw text
                cbb30.showText("Sample Business Park");
                cbb30.endText();

                PdfContentByte cbb31 = pdfWriter.getDirectContent();

                cbb31.beginText();
                cbb31.moveText(40, 620);
                cbb31.setFontAndSize(bfbt, 10);
                cbb31.setColorFill(BaseColor.BLACK);
// draw text
                cbb31.showText(" Co. Sampleshire");
                cbb31.endText();

                PdfContentByte cbb32 = pdfWriter.getDirectContent();

                cbb32.beginText();
                cbb32.moveText(40, 605);
                cbb32.setFontAndSize(bfbt, 10);
                cbb32.setColorFill(BaseColor.BLACK);
// draw text
                cbb32.showText("Tel  000 0000000");
                cbb32.endText();

                PdfContentByte cbb33 = pdfWriter.getDirectContent();

                cbb33.beginText();
                cbb33.moveText(40, 590);
                cbb33.setFontAndSize(bfbt, 10);
                cbb33.setColorFill(BaseColor.BLACK);
// draw text
                cbb33.showText("Email  info@acme.example");
                cbb33.endText();
            } else if ("KPP".equals(owner)) {

                // Reached only when the agreement number lacks "KPP" but the record's owner column
                // holds exactly "KPP"; it uses the same six-line layout as the other blocks.
                PdfContentByte cbb27 = pdfWriter.getDirectContent();

                cbb27.beginText();
                cbb27.moveText(40, 665);
                cbb27.setFontAndSize(bfbt, 10);
                cbb27.setColorFill(BaseColor.BLACK);
// draw text
                cbb27.showText("Glen Valley Ice Cream Ireland LTD");
                cbb27.endText();

                PdfContentByte cbb29 = pdfWriter.getDirectContent();

                cbb29.beginText();
                cbb29.moveText(40, 650);
                cbb29.setFontAndSize(bfbt, 10);
                cbb29.setColorFill(BaseColor.BLACK);
// draw text
                cbb29.showText("Office 1, Sample House");
                cbb29.endText();

                PdfContentByte cbb30 = pdfWriter.getDirectContent();

                cbb30.beginText();
                cbb30.moveText(40, 635);
                cbb30.setFontAndSize(bfbt, 10);
                cbb30.setColorFill(BaseColor.BLACK);
// draw text
                cbb30.showText("Sample Industrial Park");
                cbb30.endText();

                PdfContentByte cbb31 = pdfWriter.getDirectContent();

                cbb31.beginText();
                cbb31.moveText(40, 620);
                cbb31.setFontAndSize(bfbt, 10);
                cbb31.setColorFill(BaseColor.BLACK);
// draw text
                cbb31.showText("Sampletown, Co. Sampleshire");
                cbb31.endText();

                PdfContentByte cbb32 = pdfWriter.getDirectContent();

                cbb32.beginText();
                cbb32.moveText(40, 605);
                cbb32.setFontAndSize(bfbt, 10);
                cbb32.setColorFill(BaseColor.BLACK);
// draw text
                cbb32.showText("Tel  000000000");
                cbb32.endText();

                PdfContentByte cbb33 = pdfWriter.getDirectContent();

                cbb33.beginText();
                cbb33.moveText(40, 590);
                cbb33.setFontAndSize(bfbt, 10);
                cbb33.setColorFill(BaseColor.BLACK);
// draw text
                cbb33.showText("Email  info@glenvalley-icecream.example");
                cbb33.endText();
            } else {

                // The fallback block for non-KPP agreements whose owner is anything other than
                // "KPP", null included.
                PdfContentByte cbb27 = pdfWriter.getDirectContent();

                cbb27.beginText();
                cbb27.moveText(40, 665);
                cbb27.setFontAndSize(bfbt, 10);
                cbb27.setColorFill(BaseColor.BLACK);
// draw text
                cbb27.showText("Glen Valley Ice Cream LTD");
                cbb27.endText();

                PdfContentByte cbb29 = pdfWriter.getDirectContent();

                cbb29.beginText();
                cbb29.moveText(40, 650);
                cbb29.setFontAndSize(bfbt, 10);
                cbb29.setColorFill(BaseColor.BLACK);
// draw text
                cbb29.showText("1 Sample Road");
                cbb29.endText();

                PdfContentByte cbb30 = pdfWriter.getDirectContent();

                cbb30.beginText();
                cbb30.moveText(40, 635);
                cbb30.setFontAndSize(bfbt, 10);
                cbb30.setColorFill(BaseColor.BLACK);
// draw text
                cbb30.showText("Sampleton");
                cbb30.endText();

                PdfContentByte cbb31 = pdfWriter.getDirectContent();

                cbb31.beginText();
                cbb31.moveText(40, 620);
                cbb31.setFontAndSize(bfbt, 10);
                cbb31.setColorFill(BaseColor.BLACK);
// draw text
                cbb31.showText("AB1 2CD");
                cbb31.endText();

                PdfContentByte cbb32 = pdfWriter.getDirectContent();

                cbb32.beginText();
                cbb32.moveText(40, 605);
                cbb32.setFontAndSize(bfbt, 10);
                cbb32.setColorFill(BaseColor.BLACK);
// draw text
                cbb32.showText("Tel  000 0000 0000");
                cbb32.endText();

                PdfContentByte cbb33 = pdfWriter.getDirectContent();

                cbb33.beginText();
                cbb33.moveText(40, 590);
                cbb33.setFontAndSize(bfbt, 10);
                cbb33.setColorFill(BaseColor.BLACK);
// draw text
                cbb33.showText("Email  info@glenvalley-icecream.example");
                cbb33.endText();
            }

        }
        // The cursor is closed once its fields are drawn, whether or not a row was found.
        cursor_appedingno.close();

        // This restores the graphics state saved before the header. It must come before close, so
        // the page's content stream has balanced save and restore operators.
        cb.restoreState();

        Objects.toString(rowidresult);

        // signature image stored for this record
        File sketchfile= new File(Environment.getExternalStorageDirectory() + File.separator + PIC_FOLDER + File.separator + APP_FOLDER + "/"+ "disclamer_df_" + rowidresult+".jpg");
        // The signature is read from Pictures/KPP/disclamer_df_<rowid>.jpg under external storage,
        // spelled as in the path above. getInstance reads the file at this point, so it must
        // already exist and be in a format iText can decode.
        Image image = Image.getInstance(String.valueOf(sketchfile));

        image.scaleAbsolute(180, 100);

        // At 180 by 100 and position (250,40), the signature covers x 250–430 and y 40–140. That
        // puts it under the "Signed for and on behalf of the Hirer" label at 145 and to the right
        // of the name column at x=40.
        image.setAbsolutePosition(250, 40);
        // addImage on the canvas uses the image's own absolute position and size set above; it
        // does not go through the document flow.
        cb.addImage(image);

        // Closing writes the single page and finishes the file. Anything drawn after this call
        // would not appear in the PDF.
        document.close();

    }

}
