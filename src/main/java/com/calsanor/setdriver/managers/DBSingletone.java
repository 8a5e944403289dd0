/*
 * Keeps one ORMLite helper over the database file setdriver.db at version 1, with a DAO for
 * CarProfileOLD rows. getHelper builds the helper lazily and rebuilds it only when the application
 * context differs from the one it holds. The form without arguments uses App.APP. onCreate makes
 * the car-profile table when the database is first created.
 */
package com.calsanor.setdriver.managers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Models.CarProfileOLD;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The ORMLite helper of the old app version's database, which holds its car profiles.
 */
public class DBSingletone extends OrmLiteSqliteOpenHelper {
    private static DBSingletone helper;
    private final Context context;

    private DBSingletone(Context context) {
        super(context, "setdriver.db", null, 1);
        this.context = context;
    }

    /** One helper per application object. */
    public static DBSingletone getHelper(Context context) {
        // The check compares by reference against the application context, not the caller's, so an
        // activity and a service share one helper.
        if (helper == null || helper.context != context.getApplicationContext())
            helper = new DBSingletone(context.getApplicationContext());
        return helper;
    }

    public static DBSingletone getHelper() {
        return getHelper(App.APP);
    }

    public Dao<CarProfileOLD, Integer> getCarProfileDAO() throws SQLException {
        return getDao(CarProfileOLD.class);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, CarProfileOLD.class);
        } catch (SQLException e) {
            // A table that can't be made is rethrown unchecked, because onCreate can't declare
            // SQLException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
