package common

import app.ray.smartdriver.fines.model.FinesDatabase
import app.ray.smartdriver.general.DetectorApplication

/**
 * The fines screens' database, one for the running application.
 */
object AppContainer {

    private var database: FinesDatabase? = null
    private var application: DetectorApplication? = null

    @Synchronized
    fun database(): FinesDatabase {
        val app = DetectorApplication.instance
        if (database == null || application !== app) {
            database = FinesDatabase(app)
            application = app
        }
        return database!!
    }
}
