package app.ray.smartdriver.fines.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.LiveData
import com.google.gson.Gson
import org.joda.time.DateTime
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The fines screens' own database: the user's documents (vehicles and drivers), the fines last
 * loaded for each document, and the photos of the fines.
 */
class FinesDatabase(context: Context) : SQLiteOpenHelper(context, "fines.db", null, 1) {

    private val dao = FinesDao(this)

    fun finesDao(): FinesDao = dao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE vehicle (uid INTEGER PRIMARY KEY AUTOINCREMENT, plate_main TEXT NOT NULL, plate_region TEXT NOT NULL, sts TEXT NOT NULL, name TEXT)")
        db.execSQL("CREATE TABLE driver (uid INTEGER PRIMARY KEY AUTOINCREMENT, license TEXT NOT NULL, name TEXT)")
        db.execSQL("CREATE TABLE fine (id INTEGER NOT NULL, document_id INTEGER NOT NULL, document_type TEXT NOT NULL, response TEXT NOT NULL, have_photo INTEGER NOT NULL, payment_status TEXT NOT NULL, hidden INTEGER NOT NULL, last_check INTEGER NOT NULL, PRIMARY KEY (id, document_id, document_type))")
        db.execSQL("CREATE TABLE photo (uid INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, fine_id INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}

/**
 * Reads and writes the fines database. Live queries are refreshed after every write.
 */
class FinesDao(private val helper: FinesDatabase) {

    private val gson = Gson()
    private val queries = CopyOnWriteArrayList<Query<*>>()

    private inner class Query<T>(private val load: () -> T) : LiveData<T>() {
        override fun onActive() {
            queries.add(this)
            refresh()
        }

        override fun onInactive() {
            queries.remove(this)
        }

        fun refresh() = postValue(load())
    }

    private fun changed() = queries.forEach { it.refresh() }

    private fun <T> list(sql: String, args: Array<String>, row: (Cursor) -> T): List<T> =
        helper.readableDatabase.rawQuery(sql, args).use { c ->
            val result = ArrayList<T>()
            while (c.moveToNext()) result.add(row(c))
            result
        }

    private fun vehicle(c: Cursor) = Vehicle(
        uid = c.getLong(0), plateMain = c.getString(1), plateRegion = c.getString(2),
        sts = c.getString(3), name = c.getString(4)
    )

    private fun driver(c: Cursor) = Driver(uid = c.getLong(0), license = c.getString(1), name = c.getString(2))

    private fun fine(c: Cursor): Fine {
        val response = gson.fromJson(c.getString(3), FineResponse::class.java)
        return Fine(
            response, null, c.getLong(1), DocumentType.valueOf(c.getString(2)),
            c.getInt(4) != 0, null, DateTime(c.getLong(7))
        ).copy(paymentStatus = PaymentStatus.valueOf(c.getString(5)), hidden = c.getInt(6) != 0)
    }

    private val vehicleColumns = "SELECT uid, plate_main, plate_region, sts, name FROM vehicle"
    private val fineColumns =
        "SELECT id, document_id, document_type, response, have_photo, payment_status, hidden, last_check FROM fine"

    fun getVehicle(uid: Long): Vehicle? =
        list("$vehicleColumns WHERE uid = ?", arrayOf(uid.toString()), ::vehicle).firstOrNull()

    fun getVehicleBySts(sts: String): Vehicle? =
        list("$vehicleColumns WHERE sts = ?", arrayOf(sts), ::vehicle).firstOrNull()

    fun getVehicleByPlate(plateMain: String, plateRegion: String): Vehicle? =
        list("$vehicleColumns WHERE plate_main = ? AND plate_region = ?", arrayOf(plateMain, plateRegion), ::vehicle)
            .firstOrNull()

    fun getVehiclesList(): List<Vehicle> = list("$vehicleColumns ORDER BY uid", emptyArray(), ::vehicle)

    fun getVehicles(): LiveData<Array<Vehicle>> = Query { getVehiclesList().toTypedArray() }

    fun insertVehicle(vehicle: Vehicle): Long {
        val id = helper.writableDatabase.insertOrThrow("vehicle", null, ContentValues().apply {
            put("plate_main", vehicle.plateMain)
            put("plate_region", vehicle.plateRegion)
            put("sts", vehicle.sts)
            put("name", vehicle.name)
        })
        changed()
        return id
    }

    fun updateVehicle(uid: Long, plateMain: String, plateRegion: String, sts: String, name: String) {
        helper.writableDatabase.update("vehicle", ContentValues().apply {
            put("plate_main", plateMain)
            put("plate_region", plateRegion)
            put("sts", sts)
            put("name", name)
        }, "uid = ?", arrayOf(uid.toString()))
        changed()
    }

    fun getDriver(uid: Long): Driver? =
        list("SELECT uid, license, name FROM driver WHERE uid = ?", arrayOf(uid.toString()), ::driver).firstOrNull()

    fun getDriverByLicense(license: String): Driver? =
        list("SELECT uid, license, name FROM driver WHERE license = ?", arrayOf(license), ::driver).firstOrNull()

    fun insertDriver(driver: Driver): Long {
        val id = helper.writableDatabase.insertOrThrow("driver", null, ContentValues().apply {
            put("license", driver.license)
            put("name", driver.name)
        })
        changed()
        return id
    }

    fun updateDriver(driver: Driver) {
        helper.writableDatabase.update("driver", ContentValues().apply {
            put("license", driver.license)
            put("name", driver.name)
        }, "uid = ?", arrayOf(driver.uid.toString()))
        changed()
    }

    fun getDriversList(): List<Driver> = list("SELECT uid, license, name FROM driver ORDER BY uid", emptyArray(), ::driver)

    fun getDrivers(): LiveData<Array<Driver>> = Query { getDriversList().toTypedArray() }

    fun haveDocuments(): Boolean =
        list("SELECT uid FROM vehicle UNION ALL SELECT uid FROM driver", emptyArray()) { it.getLong(0) }.isNotEmpty()

    /** Removes the vehicle with the fines found by it. */
    fun delete(vehicle: Vehicle) = deleteDocument("vehicle", vehicle.uid, DocumentType.Vehicle)

    /** Removes the driver with the fines found by the licence. */
    fun delete(driver: Driver) = deleteDocument("driver", driver.uid, DocumentType.Driver)

    private fun deleteDocument(table: String, uid: Long, type: DocumentType) {
        val db = helper.writableDatabase
        db.delete(table, "uid = ?", arrayOf(uid.toString()))
        db.delete("fine", "document_id = ? AND document_type = ?", arrayOf(uid.toString(), type.name))
        changed()
    }

    fun getFinesList(documentId: Long, type: DocumentType): List<Fine> =
        list("$fineColumns WHERE document_id = ? AND document_type = ?", arrayOf(documentId.toString(), type.name), ::fine)

    fun getFines(documentId: Long, type: DocumentType): LiveData<Array<Fine>> =
        Query { getFinesList(documentId, type).toTypedArray() }

    fun getAllFines(): LiveData<Array<Fine>> = Query { list(fineColumns, emptyArray(), ::fine).toTypedArray() }

    fun getFineLive(id: Long): LiveData<Fine?> =
        Query { list("$fineColumns WHERE id = ?", arrayOf(id.toString()), ::fine).firstOrNull() }

    /** The document's fines become the given ones, with the photos the server named for them. */
    fun replaceFines(documentId: Long, type: DocumentType, fines: List<Pair<Fine, FineResponse>>) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            db.delete("fine", "document_id = ? AND document_type = ?", arrayOf(documentId.toString(), type.name))
            for ((fine, response) in fines) {
                db.insertOrThrow("fine", null, ContentValues().apply {
                    put("id", fine.id)
                    put("document_id", documentId)
                    put("document_type", type.name)
                    put("response", gson.toJson(response))
                    put("have_photo", if (fine.havePhoto) 1 else 0)
                    put("payment_status", fine.paymentStatus.name)
                    put("hidden", if (fine.hidden) 1 else 0)
                    put("last_check", fine.lastCheck.millis)
                })
                db.delete("photo", "fine_id = ?", arrayOf(fine.id.toString()))
                if (response.photo.isNotEmpty()) {
                    db.insertOrThrow("photo", null, ContentValues().apply {
                        put("url", response.photo)
                        put("fine_id", fine.id)
                    })
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        changed()
    }

    fun setFineHidden(id: Long, hidden: Boolean) {
        helper.writableDatabase.update("fine", ContentValues().apply { put("hidden", if (hidden) 1 else 0) },
            "id = ?", arrayOf(id.toString()))
        changed()
    }

    fun getPhotosForFine(fineId: Long): Array<Photo> =
        list("SELECT uid, url, fine_id FROM photo WHERE fine_id = ?", arrayOf(fineId.toString())) {
            Photo(it.getLong(0), it.getString(1), it.getLong(2))
        }.toTypedArray()
}
