package com.evroro.kpp;

import android.database.Cursor;

import com.evroro.kpp.Utility.Constant;

import java.util.List;

/**
 * The trailer check: DriverCheck on the trailer checklist and registrations, with the trailer
 * template's preferences, sent to the trailer address.
 */
public class DriverTrailerCheck extends DriverCheck {

    {
        title = "Trailer Check";
        totalchecksKey = "totalchecksT";
        versionKey = "vtemplatt";
        insertUrl = Constant.URL_INSERTT;
    }

    @Override
    protected void loadTables(DatabaseOperations dop) {
        dop.LoadTempResultsTrailer(dop);
    }

    @Override
    protected Cursor checklist(DatabaseOperations dop) {
        return dop.GetCheckResultsTrailer(dop);
    }

    @Override
    protected List<String> registrations(DatabaseOperations dop) {
        return dop.GetRegTrailer();
    }
}
