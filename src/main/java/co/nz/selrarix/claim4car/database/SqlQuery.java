/*
 * Stores the app's local data in SQLite: the user's vehicles, drivers, claim drafts, other
 * parties' vehicles and the dates of sent claims, one table each. Every method other than
 * createDatabase and bitmapToByteArray works on the static HomeActivity.DB handle, so that field
 * must hold an open database and the create...Table methods must have run before any insert,
 * query, update or delete. Inserts and updates copy a model's getters into ContentValues keyed by
 * column name. Readers walk a cursor and read columns by position, so each reader is tied to the
 * column order of its CREATE TABLE statement. Claim images are Bitmaps on the model and base64
 * text in the table.
 */
package co.nz.selrarix.claim4car.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;

import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.models.ClaimModel;
import co.nz.selrarix.claim4car.models.DriverModel;
import co.nz.selrarix.claim4car.models.OtherVehicleModel;
import co.nz.selrarix.claim4car.models.SendDrafts;
import co.nz.selrarix.claim4car.models.VehicleModel;
import co.nz.selrarix.claim4car.utils.Utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;

public class SqlQuery {
	 
  /**
   * Opens the database file in the app's private storage, creating it on first use. It stamps
   * schema version 1 on every open and sets the device's default locale for collation. The
   * returned handle is not stored anywhere here, so callers must keep it (the other methods read
   * HomeActivity.DB).
   */
  public static SQLiteDatabase createDatabase(Context context){
	  	SQLiteDatabase	db=context.openOrCreateDatabase("claim4car_tower.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
	  	db.setVersion(1);
		db.setLocale(Locale.getDefault());
		db.setLockingEnabled(true);
	    return db;
  }

	public static void createVehiclesTable()
	{
		// IF NOT EXISTS makes repeat calls harmless, but it also means an existing table keeps its
		// old columns if this statement is later edited. The readers below depend on this column
		// order: Id is index 0 and Rego is index 6.
		String sqlStatement="CREATE TABLE IF NOT EXISTS VehicleTable(Id INTEGER PRIMARY KEY AUTOINCREMENT, NickName VARCHAR(25),PolicyNo VARCHAR(25),Make VARCHAR(25),Model VARCHAR(25),Type VARCHAR(25),Rego VARCHAR(25));";		
		HomeActivity.DB.execSQL(sqlStatement);
    }
	
	/**
	 * Id is left out, so AUTOINCREMENT assigns it. The method returns true without looking at the
	 * row id that insert returns.
	 */
	public static boolean insertVehiclesTable(VehicleModel content) {
		ContentValues values = new ContentValues();
		values.put("NickName", content.getNickName());
		values.put("PolicyNo", content.getPolicyNo());
		values.put("Make", content.getMake());
		values.put("Model", content.getModel());
		values.put("Type", content.getType());
		values.put("Rego", content.getRego());
		HomeActivity.DB.insert("VehicleTable", null, values);
		return true;
	}


	public static boolean updateVehiclesTable( VehicleModel content) {
		ContentValues values = new ContentValues();
		values.put("NickName", content.getNickName());
		values.put("PolicyNo", content.getPolicyNo());
		values.put("Make", content.getMake());
		values.put("Model", content.getModel());	
		values.put("Type", content.getType());
		values.put("Rego", content.getRego());
		// Matches the row by the model's Id. An Id with no matching row updates nothing, and the
		// method still returns true.
		HomeActivity.DB.update("VehicleTable", values, "Id ="+content.getId(), null);
		return true;
	}
	
	public static boolean deleteVehiclesTable(VehicleModel content)
	{
		// Removes only the row whose Id equals the model's Id.
		HomeActivity.DB.delete("VehicleTable", "Id = " + content.getId(), null);
		return true;
	}
	
	
	/**
	 * Reads every row, with no filter or ordering, into a new VehicleModel per row. Indexes 0–6
	 * follow the CREATE TABLE order. toString is called on every column value, so each column must
	 * be non-null for a row to load.
	 */
	public static ArrayList<VehicleModel> getVehicles() {
		ArrayList<VehicleModel> vehicles=new ArrayList<VehicleModel>();
		VehicleModel vm=new VehicleModel();
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables("VehicleTable");
		Cursor vehiclesCursor=sqLiteQueryBuilder.query(HomeActivity.DB,null,null,null,null,null,null);
		while(vehiclesCursor.moveToNext())
		{
			
			vm=new VehicleModel();
			vm.setId(vehiclesCursor.getInt(0));
			vm.setNickName(vehiclesCursor.getString(1).toString());
			vm.setPolicyNo(vehiclesCursor.getString(2).toString());
			vm.setMake(vehiclesCursor.getString(3).toString());
			vm.setModel(vehiclesCursor.getString(4).toString());	
			vm.setType(vehiclesCursor.getString(5).toString());
			vm.setRego(vehiclesCursor.getString(6).toString());
			vehicles.add(vm);
		}
		vehiclesCursor.close();
		return vehicles;
	}
	
	/**
	 * Id is the primary key, so at most one row matches. If none does, the blank VehicleModel
	 * created first is returned, with whatever defaults that class gives it.
	 */
	public static VehicleModel getVehicle(int id) {
		VehicleModel vm=new VehicleModel();
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables("VehicleTable");
		Cursor vehiclesCursor=sqLiteQueryBuilder.query(HomeActivity.DB,null,"Id="+id,null,null,null,null);
		while(vehiclesCursor.moveToNext())
		{
			
			vm=new VehicleModel();
			vm.setId(vehiclesCursor.getInt(0));
			vm.setNickName(vehiclesCursor.getString(1).toString());
			vm.setPolicyNo(vehiclesCursor.getString(2).toString());
			vm.setMake(vehiclesCursor.getString(3).toString());
			vm.setModel(vehiclesCursor.getString(4).toString());	
			vm.setType(vehiclesCursor.getString(5).toString());
			vm.setRego(vehiclesCursor.getString(6).toString());		
		}
		vehiclesCursor.close();
		return vm;
	}
	
	public static void createDriversTable()
	{
		// Column order here fixes the indexes the driver readers use: Name 1, DateOfBirth 2,
		// Address 3, Email 4, Phone 5, PhoneNight 6, License 7.
		String sqlStatement="CREATE TABLE IF NOT EXISTS DriverTable(Id INTEGER PRIMARY KEY AUTOINCREMENT, Name VARCHAR(25),DateOfBirth VARCHAR(25),Address VARCHAR(35),Email VARCHAR(25),Phone VARCHAR(25), PhoneNight VARCHAR(25), License VARCHAR(25));";		
		HomeActivity.DB.execSQL(sqlStatement);
    }
	
	/**
	 * Fills every column except Id, which the database assigns.
	 */
	public static boolean insertDriversTable(DriverModel content) {
		ContentValues values = new ContentValues();
		values.put("Name", content.getName());
		values.put("DateOfBirth", content.getDateOfBirth());
		values.put("Address", content.getAddress());
		values.put("Email", content.getEmail());
		values.put("Phone", content.getPhone());
		values.put("PhoneNight", content.getPhoneNight());
		values.put("License", content.getLicense());
		HomeActivity.DB.insert("DriverTable", null, values);
		return true;
	}


	public static boolean updateDriversTable( DriverModel content) {
		ContentValues values = new ContentValues();
		values.put("Name", content.getName());
		values.put("DateOfBirth", content.getDateOfBirth());
		values.put("Address", content.getAddress());
		values.put("Email", content.getEmail());	
		values.put("Phone", content.getPhone());
		values.put("PhoneNight", content.getPhoneNight());
		values.put("License", content.getLicense());
		// Rows are matched on Id, so changing the name on the model renames the existing driver
		// rather than adding one.
		HomeActivity.DB.update("DriverTable", values, "Id ="+content.getId(), null);
		return true;
	}
	
	public static boolean deleteDriversTable(DriverModel content)
	{
		HomeActivity.DB.delete("DriverTable", "Id = " + content.getId(), null);
		return true;
	}
	
	/**
	 * Same positional mapping and non-null requirement as getVehicles, applied to all eight driver
	 * columns.
	 */
	public static ArrayList<DriverModel> getDrivers() {
		ArrayList<DriverModel> drivers=new ArrayList<DriverModel>();
		DriverModel dm=new DriverModel();
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables("DriverTable");
		Cursor driversCursor=sqLiteQueryBuilder.query(HomeActivity.DB,null,null,null,null,null,null);
		while(driversCursor.moveToNext())
		{
			
			dm=new DriverModel();
			dm.setId(driversCursor.getInt(0));
			dm.setName(driversCursor.getString(1).toString());
			dm.setDateOfBirth(driversCursor.getString(2).toString());
			dm.setAddress(driversCursor.getString(3).toString());
			dm.setEmail(driversCursor.getString(4).toString());	
			dm.setPhone(driversCursor.getString(5).toString());
			dm.setPhoneNight(driversCursor.getString(6).toString());	
			dm.setLicense(driversCursor.getString(7).toString());
			drivers.add(dm);
			// Writes each loaded Id to standard output.
			System.out.println("Id "+driversCursor.getInt(0));
		}
		driversCursor.close();
		return drivers;
	}
	
	
	/**
	 * Returns the single row with this Id, or a blank DriverModel when there is none.
	 */
	public static  DriverModel getDriver(int id) {
		DriverModel dm=new DriverModel();
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables("DriverTable");
		Cursor driversCursor=sqLiteQueryBuilder.query(HomeActivity.DB,null,"Id="+id,null,null,null,null);
		while(driversCursor.moveToNext())
		{
			
			dm=new DriverModel();
			dm.setId(driversCursor.getInt(0));
			dm.setName(driversCursor.getString(1).toString());
			dm.setDateOfBirth(driversCursor.getString(2).toString());
			dm.setAddress(driversCursor.getString(3).toString());
			dm.setEmail(driversCursor.getString(4).toString());	
			dm.setPhone(driversCursor.getString(5).toString());
			dm.setPhoneNight(driversCursor.getString(6).toString());	
			dm.setLicense(driversCursor.getString(7).toString());
			
		}
		driversCursor.close();
		return dm;
	}
	/**
	 * The name is passed as a bound argument to "Name=?", so quotes in a name do not alter the
	 * query. Name is not unique: if two drivers share it, each row overwrites dm and the last row
	 * the cursor returns wins. If none match, the blank model is returned. The extra trailing null
	 * is the limit argument of the eight-parameter query overload.
	 */
	public static  DriverModel getDriver(String driverName) {
		DriverModel dm=new DriverModel();
		String[] value={driverName};
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables("DriverTable");
		String where="Name=?";
		Cursor driversCursor=sqLiteQueryBuilder.query(HomeActivity.DB,null,where,value,null,null,null,null);
		while(driversCursor.moveToNext())
		{
			
			dm=new DriverModel();
			dm.setId(driversCursor.getInt(0));
			dm.setName(driversCursor.getString(1).toString());
			dm.setDateOfBirth(driversCursor.getString(2).toString());
			dm.setAddress(driversCursor.getString(3).toString());
			dm.setEmail(driversCursor.getString(4).toString());	
			dm.setPhone(driversCursor.getString(5).toString());
			dm.setPhoneNight(driversCursor.getString(6).toString());	
			dm.setLicense(driversCursor.getString(7).toString());
			
		}
		driversCursor.close();
		return dm;
	}
	
	
	public static void createClaimDraftsTable()
	{
		// The image columns are declared BLOB but receive base64 text. SQLite keeps the stored
		// type as given, so they hold strings. VehicleId and DriverId hold Ids from VehicleTable
		// and DriverTable, but no foreign key constraint links them. IsStolen holds whatever int
		// the model supplies.
		String sqlStatement="CREATE TABLE IF NOT EXISTS ClaimDraftsTable(Id INTEGER PRIMARY KEY AUTOINCREMENT, Date VARCHAR(25), VehicleId INTEGER,DriverId INTEGER,DateTime VARCHAR(35),Location VARCHAR(45),Description VARCHAR(25), OtherVehiclesRegos VARCHAR(35), Witnesses VARCHAR(25), FileNo VARCHAR(25), Weather VARCHAR(25), CarImage BLOB, MapImage BLOB, DamageImg1 BLOB, DamageImg2 BLOB, DamageImg3 BLOB, DamageImg4 BLOB, IsStolen INTEGER);";		
		HomeActivity.DB.execSQL(sqlStatement);
    }
	
	public static boolean insertClaimDraftsTable(ClaimModel content) {
		ContentValues values = new ContentValues();
		values.put("Date", content.getDate());
		values.put("VehicleId", content.getVehicleId());
		values.put("DriverId", content.getDriverId());	
		values.put("DateTime", content.getDateTime());
		values.put("Location", content.getLocation());
		values.put("Description", content.getDescription());
		values.put("OtherVehiclesRegos", content.getOtherVehiclesRegos());
		values.put("Witnesses", content.getWitnesses());
		values.put("FileNo", content.getFileNo());
		values.put("Weather", content.getWeather());
		
		// images are stored as base64 strings
		if (content.getCarImage()!=null){
		values.put("CarImage", Utils.encodeTobase64(content.getCarImage()));	
		}
		
		if (content.getMapImage()!=null){
		values.put("MapImage", Utils.encodeTobase64(content.getMapImage()));	
		}
		
		if (content.getDamageImg1()!=null){
		values.put("DamageImg1", Utils.encodeTobase64(content.getDamageImg1()));	
		}
		
		if (content.getDamageImg2()!=null){
		values.put("DamageImg2", Utils.encodeTobase64(content.getDamageImg2()));	
		}
		
		if (content.getDamageImg3()!=null){
		values.put("DamageImg3", Utils.encodeTobase64(content.getDamageImg3()));	
		}
		
		if (content.getDamageImg4()!=null){
		values.put("DamageImg4", Utils.encodeTobase64(content.getDamageImg4()));	
		}
		
		// Index 17 of the table; getClaimDrafts reads it back with getInt.
		values.put("IsStolen", content.getIsStolen());
		HomeActivity.DB.insert("ClaimDraftsTable", null, values);
		return true;
	}
	
	public static boolean updateClaimDraftsTable( ClaimModel content) {
		ContentValues values = new ContentValues();
		values.put("Date", content.getDate());
		values.put("VehicleId", content.getVehicleId());
		values.put("DriverId", content.getDriverId());	
		values.put("DateTime", content.getDateTime());
		values.put("Location", content.getLocation());
		values.put("Description", content.getDescription());
		values.put("OtherVehiclesRegos", content.getOtherVehiclesRegos());
		values.put("Witnesses", content.getWitnesses());
		values.put("FileNo", content.getFileNo());
		values.put("Weather", content.getWeather());
		
		// A null image is skipped here as well, so updating a draft never clears an image already
		// stored. Only a non-null Bitmap replaces it.
		if (content.getCarImage()!=null){
			values.put("CarImage", Utils.encodeTobase64(content.getCarImage()));	
		}
		
		if (content.getMapImage()!=null){
			values.put("MapImage", Utils.encodeTobase64(content.getMapImage()));	
		}
		
		if (content.getDamageImg1()!=null){
		values.put("DamageImg1", Utils.encodeTobase64(content.getDamageImg1()));	
		}
		
		if (content.getDamageImg2()!=null){
		values.put("DamageImg2", Utils.encodeTobase64(content.getDamageImg2()));	
		}
		
		if (content.getDamageImg3()!=null){
		values.put("DamageImg3", Utils.encodeTobase64(content.getDamageImg3()));	
		}
		
		if (content.getDamageImg4()!=null){
		values.put("DamageImg4", Utils.encodeTobase64(content.getDamageImg4()));	
		}
		
		values.put("IsStolen", content.getIsStolen());
		// The draft is matched on getClaimId, not an Id field. This value comes from column 0 when
		// drafts are loaded by getClaimDrafts.
		HomeActivity.DB.update("ClaimDraftsTable", values, "Id = " +content.getClaimId(), null);
		return true;
	}
	
	public static ArrayList<ClaimModel> getClaimDrafts() {
		ArrayList<ClaimModel> drafts=new ArrayList<ClaimModel>();
		ClaimModel claim=new ClaimModel();
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables("ClaimDraftsTable");
		Cursor draftsCursor=sqLiteQueryBuilder.query(HomeActivity.DB,null,null,null,null,null,null);
		while(draftsCursor.moveToNext())
		{
			
			claim=new ClaimModel();
			// These string columns are set without toString, so a NULL value arrives on the model
			// as null instead of stopping the load.
			claim.setClaimId(draftsCursor.getInt(0));
			claim.setDate(draftsCursor.getString(1));
			claim.setVehicleId(draftsCursor.getInt(2));	
			claim.setDriverId(draftsCursor.getInt(3));
			claim.setDateTime(draftsCursor.getString(4));
			claim.setLocation(draftsCursor.getString(5));
			claim.setDescription(draftsCursor.getString(6));
			claim.setOtherVehiclesRegos(draftsCursor.getString(7));
			claim.setWitnesses(draftsCursor.getString(8));
			claim.setFileNo(draftsCursor.getString(9));
			claim.setWeather(draftsCursor.getString(10));
			
			// getBlob returning null is how a NULL image column is detected. The value is then
			// read back as a string and decoded from base64. Columns 11 to 16 are CarImage,
			// MapImage and DamageImg1–4, in that order.
			if(draftsCursor.getBlob(11)!=null){
			claim.setCarImage(Utils.decodeFrombase64(draftsCursor.getString(11).toString()));
			}
				
			if(draftsCursor.getBlob(12)!=null){
			claim.setMapImage(Utils.decodeFrombase64(draftsCursor.getString(12).toString()));
			}
			
			if(draftsCursor.getBlob(13)!=null){
			claim.setDamageImg1(Utils.decodeFrombase64(draftsCursor.getString(13).toString()));	
			}
			
			if(draftsCursor.getBlob(14)!=null){
			claim.setDamageImg2(Utils.decodeFrombase64(draftsCursor.getString(14).toString()));	
			}
			
			if(draftsCursor.getBlob(15)!=null){
			claim.setDamageImg3(Utils.decodeFrombase64(draftsCursor.getString(15).toString()));	
			}
			
			if(draftsCursor.getBlob(16)!=null){
			claim.setDamageImg4(Utils.decodeFrombase64(draftsCursor.getString(16).toString()));	
			}
			
			claim.setIsStolen(draftsCursor.getInt(17));
			
			drafts.add(claim);
		}
		draftsCursor.close();
		return drafts;
	}
	
	/**
	 * Deletes by claim Id.
	 */
	public static boolean deleteClaimDraftsTable(ClaimModel content){
		HomeActivity.DB.delete("ClaimDraftsTable", "Id = " +content.getClaimId(), null);
		return true;
	}
	
	/**
	 * Copies the raw pixels into a byte array sized at four bytes per pixel. For a 100 × 50 bitmap
	 * that is 100 * 50 * 4 = 20000 bytes. The size fits only bitmaps whose config stores four
	 * bytes per pixel, such as ARGB_8888. A null bitmap gives a null array.
	 */
	public static byte[] bitmapToByteArray(Bitmap bm)
	{
		int bytes;
		byte[] pix;
		if(bm!=null){
		  // 4 bytes per pixel
		  bytes = bm.getWidth() * bm.getHeight() * 4;		
		  ByteBuffer buffer = ByteBuffer.allocate(bytes);
		  bm.copyPixelsToBuffer(buffer);
		  // array() returns the buffer's own backing array, now holding the pixel data in the
		  // bitmap's native layout.
		  pix = buffer.array();
		}
		else
		{
			pix=null;
		}
	    return pix;
	}
	
	public static void createOtherVehiclesTable()
	{
		// This table has no Id column. Rows are found and deleted by Rego, which is neither a key
		// nor unique. Columns 0–9 run from PolicyNo to PhoneNight, and getOtherVehicle reads them
		// in that order.
		String sqlStatement="CREATE TABLE IF NOT EXISTS OtherVehiclesTable(PolicyNo VARCHAR(25),Make VARCHAR(25),Model VARCHAR(25),Type VARCHAR(25),Rego VARCHAR(25), Insurer VARCHAR(25) ,DriverName VARCHAR(25) ,Email VARCHAR(25),PhoneDay VARCHAR(25),PhoneNight VARCHAR(25));";
		HomeActivity.DB.execSQL(sqlStatement);
    }
	
	/**
	 * Inserting the same Rego twice gives two rows, since nothing here checks for an existing one.
	 */
	public static boolean insertOtherVehiclesTable(OtherVehicleModel content) {
		ContentValues values = new ContentValues();
		values.put("PolicyNo", content.getPolicyNo());
		values.put("Make", content.getMake());
		values.put("Model", content.getModel());
		values.put("Type", content.getType());
		values.put("Rego", content.getRego());
		values.put("Insurer", content.getInsurer());
		values.put("DriverName", content.getDriverName());
		values.put("Email", content.getEmail());
		values.put("PhoneDay", content.getPhoneDay());
		values.put("PhoneNight", content.getPhoneNight());
		HomeActivity.DB.insert("OtherVehiclesTable", null, values);
		return true;
	}
	
	public static boolean deleteOtherVehiclesTable(OtherVehicleModel content)
	{	
		// The bound Rego argument deletes every row with that registration, including duplicates.
		HomeActivity.DB.delete("OtherVehiclesTable","Rego = ?", new String[] {content.getRego()});
		return true;
	}
	
	/**
	 * As with getDriver by name, the last matching row wins and a blank model is returned when
	 * nothing matches. Every column must be non-null because each value is passed through
	 * toString.
	 */
	public static  OtherVehicleModel getOtherVehicle(String rego) {
		OtherVehicleModel vm=new OtherVehicleModel();
		String[] value={rego};
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables("OtherVehiclesTable");
		String where="Rego=?";
		Cursor otherVehiclesTableCursor=sqLiteQueryBuilder.query(HomeActivity.DB,null,where,value,null,null,null,null);
		while(otherVehiclesTableCursor.moveToNext())
		{
			
			vm=new OtherVehicleModel();
			vm.setPolicyNo(otherVehiclesTableCursor.getString(0).toString());
			vm.setMake(otherVehiclesTableCursor.getString(1).toString());
			vm.setModel(otherVehiclesTableCursor.getString(2).toString());
			vm.setType(otherVehiclesTableCursor.getString(3).toString());
			vm.setRego(otherVehiclesTableCursor.getString(4).toString());	
			vm.setInsurer(otherVehiclesTableCursor.getString(5).toString());
			vm.setDriverName(otherVehiclesTableCursor.getString(6).toString());
			vm.setEmail(otherVehiclesTableCursor.getString(7).toString());
			vm.setPhoneDay(otherVehiclesTableCursor.getString(8).toString());
			vm.setPhoneNight(otherVehiclesTableCursor.getString(9).toString());		
		}
		otherVehiclesTableCursor.close();
		return vm;
	}
	public static void createSendClaimsTable()
	{
		// Holds only an auto-assigned Id and a date string for each sent claim.
		String sqlStatement="CREATE TABLE IF NOT EXISTS SendClaimsTable(Id INTEGER PRIMARY KEY AUTOINCREMENT, Date VARCHAR(25));";		
		HomeActivity.DB.execSQL(sqlStatement);
    }
	
	/**
	 * Only the date is written. The Id comes from AUTOINCREMENT.
	 */
	public static boolean insertSendClaimsTable(SendDrafts content) {
		ContentValues values = new ContentValues();	
		values.put("Date", content.getDate());		
		HomeActivity.DB.insert("SendClaimsTable", null, values);
		return true;
	}
	
	/**
	 * Returns every sent-claim row in storage order, with Id at index 0 and Date at index 1.
	 */
	public static ArrayList<SendDrafts> getSendClaims() {
		
		
		ArrayList<SendDrafts> drafts=new ArrayList<SendDrafts>();
		SendDrafts claim=new SendDrafts();
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables("SendClaimsTable");
		Cursor draftsCursor=sqLiteQueryBuilder.query(HomeActivity.DB,null,null,null,null,null,null);
		while(draftsCursor.moveToNext())
		{
			
			claim=new SendDrafts();
			// The row Id is stored as the model's claimId, which deleteSendClaimsTable uses to
			// find the row again.
			claim.setClaimId(draftsCursor.getInt(0));
			claim.setDate(draftsCursor.getString(1));					
			drafts.add(claim);
		}
		draftsCursor.close();
		return drafts;
	}
	
	
	
	public static boolean deleteSendClaimsTable(SendDrafts content)
	{
		// Removes the single row whose Id equals the model's claimId.
		HomeActivity.DB.delete("SendClaimsTable", "Id = " + content.getClaimId(), null);
		return true;
	}
	
	
	
}
