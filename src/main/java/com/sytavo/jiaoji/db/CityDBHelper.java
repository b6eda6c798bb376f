/*
 * Answers province, city and area lookups from a region database shipped in the app's assets. The
 * constructor copies that asset into the app's database directory when the file is absent, and
 * keeps the path in a static field that every query reads. Each query opens the file, walks a
 * cursor into bean objects and closes the cursor and database in finally. Errors are logged, and
 * the method returns whatever it had built so far, an empty list or empty string at worst.
 */
package com.sytavo.jiaoji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sytavo.jiaoji.bean.city.Area;
import com.sytavo.jiaoji.bean.city.City;
import com.sytavo.jiaoji.bean.city.Province;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class CityDBHelper {
	private static CityDBHelper _instance;
	private static File file; 
	private CityDBHelper(Context context){
		// Static, so all queries use the path set by the latest constructor call.
		file = context.getDatabasePath("city.db");
		File path = file.getParentFile();
		
		// The parent directory must exist before FileOutputStream can create the file.
		if (!path.exists()) path.mkdir();
		// copy the bundled city database from assets on first use
		if (!file.exists()) {
			InputStream ins = null; 
			try {
				ins = context.getAssets().open("city.db");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			OutputStream os = null;
			try {
				os = new FileOutputStream(file);
				int bytesRead = 0;
				byte[] buffer = new byte[8192]; 
				// Copies in 8192-byte chunks until read returns -1 at end of stream.
				while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
					os.write(buffer, 0, bytesRead); 
				}
				os.close(); 
				ins.close();  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected static CityDBHelper getInstance(Context context) {
		// Builds a new helper on every call, unlike the other helpers, but the asset copy still
		// happens only while the database file is missing.
		_instance = new CityDBHelper(context);
		return _instance;
	}
	
	protected void release() {
		_instance = null;
	}
	
	public List<Province> getProvince(){
		final  String sql ="select provinceID,province from Province";
		SQLiteDatabase db = null; 
		Cursor c = null;
		List<Province> pros = new ArrayList<Province>();
		try
		{
			db = SQLiteDatabase.openOrCreateDatabase(file, null); 
			c = db.rawQuery(sql, null);
			while (c.moveToNext())
			{
				Province p = new Province();
				p.setProvinceID(c.getString(c.getColumnIndex("provinceID")));
				p.setProvince(c.getString(c.getColumnIndex("province")));
				pros.add(p);
			}
			
		}catch (Exception e)
		{
			Log.d("WineStock", "getProvince:" + e.getMessage());
		}finally 
		{ 
		    if (c != null)
		        c.close(); 
		    
		    if (db != null)
		        db.close();
		}
		return pros;
	}
	
	public List<City> getCityById(String id){
		 // Cities link to their province through the father column, so id is a provinceID;
		 // getAreaById does the same with a cityID.
		 final  String sql ="select cityID,city,father from City where father = ?";
		 SQLiteDatabase db = null; 
		 Cursor c = null;
		 List<City> citys = new ArrayList<City>();
		 try
			{
				db = SQLiteDatabase.openOrCreateDatabase(file, null); 
				c = db.rawQuery(sql, new String[]{id});
				while (c.moveToNext())
				{
					City city = new City();
					city.setCityID(c.getString(c.getColumnIndex("cityID")));
					city.setFather(c.getString(c.getColumnIndex("father")));
					city.setCity(c.getString(c.getColumnIndex("city")));
					citys.add(city);
				}
				
			}catch (Exception e)
			{
				Log.d("WineStock", "getProvince:" + e.getMessage());
			}finally 
			{ 
			    if (c != null)
			        c.close(); 
			    
			    if (db != null)
			        db.close();
			}
		 return citys;
	}
	
	public List<Area> getAreaById(String id){
		final  String sql ="select areaID,area,father from Area where father = ?";
		 SQLiteDatabase db = null; 
		 Cursor c = null;
		 List<Area> areas = new ArrayList<Area>();
		 try
			{
				db = SQLiteDatabase.openOrCreateDatabase(file, null); 
				c = db.rawQuery(sql, new String[]{id});
				while (c.moveToNext())
				{
					Area area = new Area();
					area.setAreaID(c.getString(c.getColumnIndex("areaID")));
					area.setArea(c.getString(c.getColumnIndex("area")));
					area.setFather(c.getString(c.getColumnIndex("father")));
					areas.add(area);
				}
				
			}catch (Exception e)
			{
				Log.d("WineStock", "getProvince:" + e.getMessage());
			}finally 
			{ 
			    if (c != null)
			        c.close(); 
			    
			    if (db != null)
			        db.close();
			}
		 return areas;
	}
	
	public String getArea(String areaID){
		String result ="";
		 SQLiteDatabase db = null; 
		 Cursor c = null;
		 String areaFather ="";
		 try
			{
				db =SQLiteDatabase.openOrCreateDatabase(file, null); 
				// Builds the full place name bottom-up by prepending each level. An id ending in
				// "00" is treated as a city id and skips the area step. Example: an area row with
				// father C gives area name A; the City row for C gives the city name and province
				// id P; the Province row for P gives its name. The result is province+city+area.
				if(!areaID.endsWith("00")){
					String sql ="select area,father from Area where areaID = ?";
					c = db.rawQuery(sql, new String[]{areaID});
					while (c.moveToNext())
					{
						areaFather = c.getString(c.getColumnIndex("father"));
						String area = c.getString(c.getColumnIndex("area"));
						// Names in this list are not added to the result, but their father id is
						// still used to climb to the next level.
						if(!area.equals("市辖区")&&!area.equals("香港")&&!area.equals("台湾")&&!area.equals("澳门")){
							result = area+result;
						}
					}
				}else {
					areaFather=areaID;
				}
					String sqlCity ="select city,father from City where cityID = ?";
					c = db.rawQuery(sqlCity, new String[]{areaFather});
					while (c.moveToNext())
					{
						areaFather = c.getString(c.getColumnIndex("father"));
						String city = c.getString(c.getColumnIndex("city"));
						// Same exclusion for city names; the father column still supplies the
						// province id.
						if(!city.equals("市辖区")&&!city.equals("市")&&!city.equals("县")&&!city.equals("香港")&&!city.equals("台湾")&&!city.equals("澳门")){
							result = city+result;
						}
					}
					String sqlPro ="select province from Province where provinceID = ?";
					c = db.rawQuery(sqlPro, new String[]{areaFather});
					while (c.moveToNext())
					{
						String province = c.getString(c.getColumnIndex("province"));
						// This province name is left out of the result while the city and area
						// parts stay.
						if(!province.equals("国外其他国家")){
							result = province+result;
						}
					}
				
			}catch (Exception e)
			{
				Log.d("WineStock", "getProvince:" + e.getMessage());
			}finally 
			{ 
			    if (c != null)
			        c.close(); 
			    
			    if (db != null)
			        db.close();
			}
		 // Spaces inside names are removed. A null areaID throws at endsWith, which is logged, and
		 // the method returns "".
		 return result.replace(" ", ""); 
	}
	
	

}
