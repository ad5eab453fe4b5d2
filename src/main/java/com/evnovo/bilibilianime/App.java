/*
 * Keeps the running application in a static field and, on creation, sets up the settings store,
 * the user model and the records database with its DAO session.
 */
package com.evnovo.bilibilianime;

import android.app.Application;

import com.evnovo.bilibilianime.bean.UserModel;
import com.evnovo.bilibilianime.greendao.DaoSession;
import com.evnovo.bilibilianime.greendao.RecordBeanDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

import app.util.SettingsStore;

public class App extends Application {
    private static App instance;
    private DaoSession daoSession;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the steps below and the rest of the app reach the application through
        // getInstance.
        instance = this;
        SettingsStore.getInstance().init(this);
        UserModel.getIntance().init();
        Database db = new StandardDatabase(openOrCreateDatabase("records.db", MODE_PRIVATE, null));
        // The true flag keeps an existing table, so each start leaves stored records in place.
        RecordBeanDao.createTable(db, true);
        daoSession = new DaoSession(db);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
