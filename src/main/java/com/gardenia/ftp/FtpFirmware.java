/*
 * Downloads firmware images over FTP and checks each against a CRC32 listed in a text index on the
 * same server. Tenx_FileDownload and Quntic_FileDownload read the first line of a per-version
 * index, build a .bin name from the version found there, fetch that file into the temp directory
 * and return it only if its CRC matches. FileDownload and checkFirmwareVersion scan another index
 * on a worker thread, using VersionComparator to stop at the first line newer than the given app
 * version. Meanwhile the caller spins until the worker writes a nonzero FW_Status. The static
 * fields carry results between threads and are reset or overwritten by each call. uBlox copies an
 * HTTP response body to a file and returns null.
 */
package com.gardenia.ftp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.apache.commons.net.ftp.FTPClient;

public class FtpFirmware {
	/**
	 * Result of FileDownload. The worker sets it only when every check passed, and writes it
	 * before FW_Status becomes 6, so the polling thread sees it once it leaves its wait loop.
	 */
	private static File web_file;
	// set by the worker thread, polled by the calling thread
	private static volatile int FW_Status;
	/**
	 * Comes from the last qualifying index line and is never reset, so when no line qualifies it
	 * keeps its earlier value (0 at first).
	 */
	private static int Device_Version;
	/**
	 * FW_CRC is written by all three download methods and holds the expected checksum in
	 * Long.toHexString form; the other three feed FileDownload's log and size check.
	 */
	private static String App_Version,FW_CRC,FirmwareSize,now_Version;
	// The system properties firmware.ftp.host and firmware.ftp.port point every connect below at another FTP server.
	public File Tenx_FileDownload(final String now_Version)
	{
		// Connects, logs in, switches to binary stream mode, then fetches
		// /AnaDigit/<now_Version>/firmware_android.ini. Returns the verified tenx.bin, or null on
		// a refused transfer, a CRC mismatch or an IOException.
		FTPClient ftpClient = new FTPClient();
		
		String Update_Version = "",Update_Crc = "",Update_name = null;
		try {
			ftpClient.connect(System.getProperty("firmware.ftp.host", "ftp.firmware-host.example"), Integer.getInteger("firmware.ftp.port", 21));
			ftpClient.setConnectTimeout(5000);
			ftpClient.setDataTimeout(5000);
			ftpClient.setDefaultTimeout(5000);
			ftpClient.login("user", "FTP_PASSWORD");
			// Binary type keeps the image bytes unchanged, which the CRC comparison depends on.
			ftpClient.setFileType(ftpClient.BINARY_FILE_TYPE);
			ftpClient.setFileTransferMode(ftpClient.STREAM_TRANSFER_MODE);
			
			// 取得檔案
			
			File tempFileTxt = File.createTempFile("Firmware", ".txt");
            FileOutputStream out = new FileOutputStream(tempFileTxt);
            // retrieveFile returns false when the server refuses the transfer, and that ends the
            // call with null.
            if(!ftpClient.retrieveFile("/AnaDigit/"+now_Version+"/firmware_android.ini", out)){
            	Log.d("DebugMessage","Download File Error");
            	return null;
            }
            
            //假如找到轉成String 格式找到 tenx 關鍵字
            FileInputStream fstream = new FileInputStream(tempFileTxt);
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            // Only the first line is read, so the tenx: and # markers must both sit on it. An
            // empty file gives null here, and the NullPointerException that follows is not caught
            // by this method.
            String strLine = br.readLine();
            br.close();
            
            // Takes the text between 'tenx:' and the line's first '#'; for a first line
            // 'tenx:1.23#:0A1B2C3D' this is '1.23'.
            Update_Version = strLine.substring(strLine.indexOf("tenx:")+5, strLine.indexOf("#"));
            // Removes only the first dot, so '1.23' becomes '123' and the image fetched later is
            // t123.bin. A version with no dot throws here.
            Update_name = Update_Version.substring(0,Update_Version.indexOf("."))+Update_Version.substring(Update_Version.indexOf(".")+1,Update_Version.length());
            // Takes eight characters starting two after the '#', skipping the character right
            // after it; in the example this is '0A1B2C3D', trimmed below to 'A1B2C3D'.
            FW_CRC = strLine.substring(strLine.indexOf("#")+2,strLine.indexOf("#")+10);
			
			// drop leading zeros so it matches Long.toHexString output
			while(FW_CRC.startsWith("0")){
	        	Log.d("DebugMessage","Check in");
	        	FW_CRC = FW_CRC.substring(1);
	        } 
			
			
			// Uses a fixed name in the JVM temp directory, so each call replaces the previous
			// image.
			File Localfile_TEXT = new File(System.getProperty("java.io.tmpdir")+"/tenx.bin"); 
 		    // The old file must be removed because the stream below opens in append mode;
 		    // otherwise the new image would land after the old bytes.
 		    if(Localfile_TEXT.exists()){ 
 		    	Localfile_TEXT.delete(); 
 		    } 
 		    FileOutputStream out_TEXT = new FileOutputStream(Localfile_TEXT,true);
 		      
            if(!ftpClient.retrieveFile("/AnaDigit/"+now_Version+"/t"+Update_name+".bin", out_TEXT)){
            	Log.d("DebugMessage","Download File Error");
            	return null;
            }else{
            	
            	try {
            		CheckedInputStream check_Localfile_TEXT = new CheckedInputStream(new FileInputStream(Localfile_TEXT),new CRC32()); 

                    // The loop only pushes bytes through the CheckedInputStream so its CRC32
                    // covers the whole file; the buffer contents are discarded.
                    byte[] buf=new byte[128]; 
                    while (check_Localfile_TEXT.read(buf) >= 0) ; 

                    // Gives the CRC32 as uppercase hex without leading zeros, e.g. 0x00ABCDEF
                    // becomes 'ABCDEF', the same form as the trimmed FW_CRC.
                    Update_Crc = Long.toHexString(check_Localfile_TEXT.getChecksum().getValue()).toUpperCase();

         	       Log.d("DebugMessage","Check CRC: "+ Update_Crc+"  "+ FW_CRC);
         	       check_Localfile_TEXT.close();
         	       if(Update_Crc.equals(FW_CRC))
                   {
                   	Log.d("Dev_Debug","CRC Success!");
                   	return Localfile_TEXT;
                   }
                   else
                   {
                   	Log.d("Dev_Debug","CRC Fail!");
                   	return null;
                   }
            	}catch(Exception e1){
            		Log.d("Dev_Debug","Image B File Check Error");
            		return null;
            	}
            	
            }
			
			
			
		}catch (SocketException e) {  
            Log.d("Dev_Debug","Connection fail");
            e.printStackTrace();  
            return null;
        } catch (IOException e) {  
            Log.d("Dev_Debug","Other Error");
            e.printStackTrace();  
            return null;
        }
	
	
	}
	
	
	/**
	 * Follows the same sequence as Tenx_FileDownload, but reads the 'quintic:' entry ended by '$'
	 * and saves the image as quntic.bin.
	 */
	public File Quntic_FileDownload(final String now_Version)
	{
		FTPClient ftpClient = new FTPClient();
		
		String Update_Version = "",Update_Crc = "",Update_name = null;
		try {
			ftpClient.connect(System.getProperty("firmware.ftp.host", "ftp.firmware-host.example"), Integer.getInteger("firmware.ftp.port", 21));
			ftpClient.setConnectTimeout(5000);
			ftpClient.setDataTimeout(5000);
			ftpClient.setDefaultTimeout(5000);
			ftpClient.login("user", "FTP_PASSWORD");
			ftpClient.setFileType(ftpClient.BINARY_FILE_TYPE);
			ftpClient.setFileTransferMode(ftpClient.STREAM_TRANSFER_MODE);
			
			
			
			// 取得檔案
			File tempFileTxt = File.createTempFile("Firmware", ".txt");
            FileOutputStream out = new FileOutputStream(tempFileTxt);
            if(!ftpClient.retrieveFile("/AnaDigit/"+now_Version+"/firmware_android.ini", out)){
            	Log.d("DebugMessage","Download File Error");
            	return null;
            }
            
            //假如找到轉成String 格式找到 quintic 關鍵字
            FileInputStream fstream = new FileInputStream(tempFileTxt);
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine = br.readLine();
            br.close();
            
            // Takes the text between 'quintic:' and the first '$'; e.g. 'quintic:1.2.3$:0A1B2C3D'
            // yields '1.2.3'.
            Update_Version = strLine.substring(strLine.indexOf("quintic:")+8, strLine.indexOf("$"));
            // Removes the first and last dots, so '1.2.3' becomes '123' and the image is q123.bin.
            // The version needs at least two dots: with one, the middle substring ends before it
            // starts and throws.
            Update_name = Update_Version.substring(0,Update_Version.indexOf("."))+Update_Version.substring(Update_Version.indexOf(".")+1,Update_Version.lastIndexOf("."))+Update_Version.substring(Update_Version.lastIndexOf(".")+1,Update_Version.length());
            // Takes eight characters starting two after the '$', trimmed of leading zeros below.
            FW_CRC = strLine.substring(strLine.indexOf("$")+2,strLine.indexOf("$")+10);
			
			// drop leading zeros so it matches Long.toHexString output
			while(FW_CRC.startsWith("0")){
	        	Log.d("DebugMessage","Check in");
	        	FW_CRC = FW_CRC.substring(1);
	        } 
			
			
			File Localfile_TEXT = new File(System.getProperty("java.io.tmpdir")+"/quntic.bin"); 
 		    if(Localfile_TEXT.exists()){ 
 		    	Localfile_TEXT.delete(); 
 		    } 
 		    FileOutputStream out_TEXT = new FileOutputStream(Localfile_TEXT,true);
 		      
            if(!ftpClient.retrieveFile("/AnaDigit/"+now_Version+"/q"+Update_name+".bin", out_TEXT)){
            	Log.d("DebugMessage","Download File Error");
            	return null;
            }else{
            	
            	try {
            		CheckedInputStream check_Localfile_TEXT = new CheckedInputStream(new FileInputStream(Localfile_TEXT),new CRC32()); 

                    byte[] buf=new byte[128]; 
                    while (check_Localfile_TEXT.read(buf) >= 0) ; 

                    Update_Crc = Long.toHexString(check_Localfile_TEXT.getChecksum().getValue()).toUpperCase();

         	       Log.d("DebugMessage","Check CRC: "+ Update_Crc+"  "+ FW_CRC);
         	       check_Localfile_TEXT.close();
         	       if(Update_Crc.equals(FW_CRC))
                   {
                   	Log.d("Dev_Debug","CRC Success!");
                   	return Localfile_TEXT;
                   }
                   else
                   {
                   	Log.d("Dev_Debug","CRC Fail!");
                   	return null;
                   }
            	}catch(Exception e1){
            		Log.d("Dev_Debug","Image B File Check Error");
            		return null;
            	}
            	
            }
			
			
			
		}catch (SocketException e) {  
            Log.d("Dev_Debug","Connection fail");
            e.printStackTrace();  
            return null;
        } catch (IOException e) {  
            Log.d("Dev_Debug","Other Error");
            e.printStackTrace();  
            return null;
        }
	
	
	}
	
	
	/**
	 * Resets the shared state, runs the download on a worker thread and spins until the worker
	 * stores a nonzero FW_Status. Returns web_file, which is non-null only when status 6 was
	 * reached.
	 */
	public File FileDownload(final String now_Version)
	{
		FW_Status = 0;
		// Stored statically so the worker thread can read it through FtpFirmware.now_Version.
		FtpFirmware.now_Version = now_Version;
		web_file = null;
		try{
		final Thread thread = new Thread(new Runnable() {
	        public void run() {
	        	try {

	        		FTPClient ftpClient = new FTPClient();

				String Update_Crc = "";
				
					ftpClient.connect(System.getProperty("firmware.ftp.host", "ftp.firmware-host.example"), Integer.getInteger("firmware.ftp.port", 21));
					
					ftpClient.setConnectTimeout(5000);
					ftpClient.setDataTimeout(5000);
					ftpClient.setDefaultTimeout(5000);
					// Logs in with a different account name than the two methods above.
					ftpClient.login("eng", "FTP_PASSWORD");
					
					ftpClient.setFileType(ftpClient.BINARY_FILE_TYPE);
					ftpClient.setFileTransferMode(ftpClient.STREAM_TRANSFER_MODE);
					

					// 取得檔案
					String upgrade_version = FtpFirmware.now_Version;
					File tempFileTxt = File.createTempFile("Firmware", ".txt");
					            FileOutputStream out = new FileOutputStream(tempFileTxt);
					           // No status is taken from this transfer. If the file stays empty,
					           // the loop ends at its first read and no fields are recorded.
					           ftpClient.retrieveFile("/Android_App/RallaTro/firmware.ini", out);
					           
					           FileInputStream fstream = new FileInputStream(tempFileTxt);
					           DataInputStream in = new DataInputStream(fstream);
					           BufferedReader br = new BufferedReader(new InputStreamReader(in));
					           String strLine = "";
					           boolean doLoop = true;
					           // read lines until one carries an app version newer than the current one
					           while(doLoop)
					           {
						           strLine = br.readLine();
						           
						           if((strLine != null))
						           {
						        	   	Log.d("FtpFirmware","216 : strLine "+strLine);
									// Fields sit at fixed offsets from the first 'v'. For
									// '1.2.3v0050A1B2C3D012345' the version is '1.2.3', device
									// '005', CRC '0A1B2C3D' and size '012345'. Shorter lines
									// throw, which ends in status 2.
									String Version_array = strLine.substring(0, strLine.indexOf("v"));
									String DeviceVersion = strLine.substring(strLine.indexOf("v")+1, strLine.indexOf("v")+4);
									String FirmwareCRC = strLine.substring(strLine.indexOf("v")+4, strLine.indexOf("v")+4+8);
									String FirmwareSizse = strLine.substring(strLine.indexOf("v")+4+8, strLine.indexOf("v")+4+8+6);
									// VersionComparator is true only when the line's version is
									// newer than the current one. The loop therefore continues,
									// and records, over equal or older lines, and stops at the
									// first newer line without recording it.
									doLoop  = !FtpFirmware.VersionComparator(upgrade_version,Version_array);
									if(doLoop )
									{
										Log.d("FtpFirmware","211 : AppVersion "+Version_array);
										Log.d("FtpFirmware","211 : DeviceVersion "+DeviceVersion);
										Log.d("FtpFirmware","211 : FirmwareCRC "+FirmwareCRC);
										Log.d("FtpFirmware","211 : FirmwareSizse "+FirmwareSizse);

							        	   	App_Version = Version_array;
							        	   	// Integer.valueOf drops leading zeros: '005' becomes
							        	   	// 5.
							        	   	Device_Version = Integer.valueOf(DeviceVersion);
							        	   	// For example, '00ab12cd' becomes 'AB12CD'.
							        	   	FW_CRC = FirmwareCRC.toUpperCase().replaceFirst("^0+", ""); // as Long.toHexString gives it
							        	   	FirmwareSize = FirmwareSizse;
									}
						           }
						           else
						           {
						        	   doLoop = false;
						           }
					           }

					           br.close();
					           Log.d("FtpFirmware","249 : Device_Version "+Device_Version);
					           // With Device_Version 5 the name is '/18020_v5.zip'; it is fetched
					           // from /Android_App/RallaTro and saved under the same name in the
					           // temp directory.
					           String filename = "/18020_v" + Device_Version+ ".zip";

					            File Localfile_TEXT = new File(System.getProperty("java.io.tmpdir")+filename); 
					                    
					                    // The file is deleted first because the stream opens in
					                    // append mode.
					                    if(Localfile_TEXT.exists()){ 
					                    	Localfile_TEXT.delete(); 
					                    } 
					                    FileOutputStream out_TEXT = new FileOutputStream(Localfile_TEXT,true);

					                    if(!ftpClient.retrieveFile("/Android_App/RallaTro"+filename, out_TEXT)){
					                    	Log.d("FtpFirmware","261 : Download File Error");
					                    	FW_Status = 2;
					                    }else{
					                    	try{

					                    		CheckedInputStream check_Localfile_TEXT = new CheckedInputStream(new FileInputStream(Localfile_TEXT),new CRC32()); 

					                            byte[] buf=new byte[128]; 
					                            while (check_Localfile_TEXT.read(buf) >= 0) ; 

					                            Update_Crc = Long.toHexString(check_Localfile_TEXT.getChecksum().getValue()).toUpperCase();

					               	       Log.d("FtpFirmware","271 : Check CRC: "+ Update_Crc+"  "+ FW_CRC);

					               	       check_Localfile_TEXT.close();
					                       
					               	       Log.d("FtpFirmware","271 : Check size: "+ Localfile_TEXT.length());
					               	       
					               	       // The CRC and size checks run independently; when both
					               	       // fail, the size check runs last and leaves status 4.
					               	       if(Update_Crc.equals(FW_CRC))
					                     	{
					                     		Log.d("FtpFirmware","CRC Success!");
					                     	}
					                     	else
					                     	{
					                     		Log.d("FtpFirmware","CRC Fail!");
					                     		FW_Status = 3;
					                     	}
					               	       
					               	       // The size comes from the six-digit field, e.g.
					               	       // '012345' means 12345 bytes. A null or non-numeric
					               	       // value throws into the catch below and gives status 5.
					               	       if(Localfile_TEXT.length() == (long)Integer.valueOf(FirmwareSize))
					                     	{
					                     		Log.d("FtpFirmware","Size Success!");
					                     	}
					                     	else
					                     	{
					                     		Log.d("FtpFirmware","Size Fail!");
					                     		FW_Status = 4;
					                     	}

					                            }
					                            catch(Exception e1)
					                            {
					                            	Log.d("FtpFirmware","Image B File Check Error");
					                            	FW_Status = 5;
					                            	
					                            }
					                           
					                    }
					                    // Zero here means no check set a failure code.
					                    if(FW_Status == 0)
					                    {
					                        // web_file is written before the volatile FW_Status
					                        // store, so a caller that reads 6 also sees this file.
					                        web_file = Localfile_TEXT;     
					                    	FW_Status = 6;
					                    	Log.d("FtpFirmware","299 : web_file = "+web_file);
					                    }

					}
					catch(SocketException e)
					{
						Log.d("FtpFirmware","215 : Connection fail");
					    e.printStackTrace();  
					    FW_Status = 1;
					}
					catch (Exception e) 
					{  
					    e.printStackTrace();  
					    FW_Status = 2;
					 }
	        	}});
	        // From here the caller blocks with no timeout. Exceptions inside the worker become
	        // codes 1 or 2 instead of reaching this thread.
	        thread.start();  
	        // wait for the worker thread to report a status
	        while(FW_Status == 0)
	        {
	        	
	        }
	        Log.d("FtpFirmware","318 : AppVersion|Device_Version|FirmwareCRC|FirmwareSizse "+App_Version+"|"+Device_Version+"|"+FW_CRC+"|"+FirmwareSize);
		}catch(Exception eee)
		{
			
		}
		Log.d("FtpFirmware","352 : return : web_file = "+web_file);
		return web_file;
	
	}

	/**
	 * Scans the same index as FileDownload on a worker thread. Returns the device version from the
	 * last line not newer than now_Version, -1 when none qualifies, or 1 or 2 when connecting or
	 * parsing fails.
	 */
	public static int checkFirmwareVersion(final String now_Version)
	{
		FW_Status = 0;
		FtpFirmware.now_Version = now_Version;
		try{
			final Thread thread = new Thread(new Runnable() {
		        public void run() {
		        	try {

		        		FTPClient ftpClient = new FTPClient();
					
						ftpClient.connect(System.getProperty("firmware.ftp.host", "ftp.firmware-host.example"), Integer.getInteger("firmware.ftp.port", 21));
						
						ftpClient.setConnectTimeout(5000);
						ftpClient.setDataTimeout(5000);
						ftpClient.setDefaultTimeout(5000);
						ftpClient.login("eng", "FTP_PASSWORD");
						
						ftpClient.setFileType(ftpClient.BINARY_FILE_TYPE);
						ftpClient.setFileTransferMode(ftpClient.STREAM_TRANSFER_MODE);
						

						// 取得檔案
						
						String upgrade_version = FtpFirmware.now_Version;
						File tempFileTxt = File.createTempFile("Firmware", ".txt");
						            FileOutputStream out = new FileOutputStream(tempFileTxt);
						           ftpClient.retrieveFile("/Android_App/RallaTro/firmware.ini", out);
						           
						           FileInputStream fstream = new FileInputStream(tempFileTxt);
						           DataInputStream in = new DataInputStream(fstream);
						           BufferedReader br = new BufferedReader(new InputStreamReader(in));
						           String strLine = "";
						           boolean doLoop = true;
						           // Starts at '0' so that, with no qualifying line, the check
						           // below yields -1.
						           String DeviceVersion = "0";
						           while(doLoop)
						           {
							           strLine = br.readLine();
							           
							           if((strLine != null))
							           {
							        	   	Log.d("FtpFirmware","216 : strLine "+strLine);
										String Version_array = strLine.substring(0, strLine.indexOf("v"));
										// FirmwareCRC and FirmwareSizse only feed the log here.
										String FirmwareCRC = strLine.substring(strLine.indexOf("v")+4, strLine.indexOf("v")+3+8);
										String FirmwareSizse = strLine.substring(strLine.indexOf("v")+4+8, strLine.indexOf("v")+4+8+6);
										// Uses the same stop rule as FileDownload: continue while
										// the line's version is not newer.
										doLoop  = !FtpFirmware.VersionComparator(upgrade_version,Version_array);
										if(doLoop )
										{
											// only a line for this app version or an older one, as FileDownload takes it
											DeviceVersion = strLine.substring(strLine.indexOf("v")+1, strLine.indexOf("v")+4);
											Log.d("FtpFirmware","211 : AppVersion "+Version_array);
											Log.d("FtpFirmware","211 : DeviceVersion "+DeviceVersion);
											Log.d("FtpFirmware","211 : FirmwareCRC "+FirmwareCRC);
											Log.d("FtpFirmware","211 : FirmwareSizse "+FirmwareSizse);


										}
							           }
							           else
							           {
							        	   doLoop = false;
							           }
						           }

						           br.close();
						           // the device version of the last line taken becomes the status
						           if(Integer.valueOf(DeviceVersion) > 0)
						           {
						        	   // Integer.valueOf('005') gives 5, so the caller receives 5.
						        	   FW_Status = Integer.valueOf(DeviceVersion);
						           }
						           else
						           {
						        	   FW_Status = -1; // no line for this app version
						           }
						           


						}
						catch(SocketException e)
						{
							Log.d("FtpFirmware","215 : Connection fail");
						    e.printStackTrace();  
						    FW_Status = 1;
						}
						catch (Exception e) 
						{  
						    e.printStackTrace();  
						    FW_Status = 2;
						 }
		        	}});
		        thread.start();  
		        // Each path through the worker's try or catch blocks stores a nonzero code, which
		        // ends this spin.
		        while(FW_Status == 0)
		        {
		        	
		        }
		        Log.d("FtpFirmware","467 : AppVersion|FW_Status|Web_DeviceVersion : "+FtpFirmware.now_Version+"|"+FW_Status+"|"+Device_Version);
			}catch(Exception eee)
			{
				
				
			}
			
		return FW_Status;
	
	}
	
	/**
	 * Returns true only when Version_array is strictly newer than upgrade_version, comparing as
	 * integers the part before the first dot, the part between the first and last dots, and the
	 * part after the last dot. For example, '1.3.0' against current '1.2.9' gives true, '1.2.3'
	 * against '1.2.3' gives false, and '2.0.0' against '1.9.9' gives true. Whenever the middle or
	 * last parts are reached, both strings need exactly two dots, or a substring or
	 * Integer.valueOf call throws.
	 */
	public static boolean VersionComparator(String upgrade_version,String Version_array)
	{
		
		boolean result = false;

		int firm_a = Integer.valueOf(Version_array.substring(0,Version_array.indexOf("."))).intValue();
		int up_a = Integer.valueOf(upgrade_version.substring(0,upgrade_version.indexOf("."))).intValue();
		
		if(firm_a >= up_a)
		{
			// This is reached only when the major part does not rule out a newer version. The
			// firm_a > up_a terms below let a larger major part win whatever the lower parts are.
			int firm_b = Integer.valueOf(Version_array.substring(Version_array.indexOf(".")+1, Version_array.lastIndexOf("."))).intValue();
			int up_b = Integer.valueOf(upgrade_version.substring(upgrade_version.indexOf(".")+1, upgrade_version.lastIndexOf("."))).intValue();
			if(firm_b >= up_b || firm_a > up_a)
			{
				int firm_c = Integer.valueOf(Version_array.substring(Version_array.lastIndexOf(".")+1,Version_array.length())).intValue();
				int up_c = Integer.valueOf(upgrade_version.substring(upgrade_version.lastIndexOf(".")+1,upgrade_version.length())).intValue();
				if(firm_c > up_c || firm_b > up_b || firm_a > up_a)
				{
					result = true;
				}
				else
				{
					result = false;
				}
			}
			else
			{
				result = false;
			}
		}
		else
		{
			result = false;
		}
		
		return result;
	}

	/**
	 * Downloads the response of a fixed HTTP URL to /sdcard/mgaoffline_in.ubx, replacing any
	 * earlier file. Returns null in every case, so callers find the data only at that path, and
	 * failures are only logged.
	 */
	public static File uBlox()
	{
		 try{ 
		  Log.d("FtpFirmware","528 ublox_1");
		  Log.d("FtpFirmware","528 ublox_2");
		  URL url = new java.net.URL("http://offline-live1.services.u-blox.com/GetOfflineData.ashx?token="+"YOUR_UBLOX_TOKEN"+";gnss=gps;period=4;resolution=1"+"mgaoffline.ubx");      
		  Log.d("FtpFirmware","528 ublox_21");
		  HttpURLConnection urlconnection = (HttpURLConnection) url.openConnection();      
		  Log.d("FtpFirmware","528 ublox_22");
		  Log.d("FtpFirmware","528 ublox_23");
		   
		   Log.d("FtpFirmware","528 ublox_24");
		  Log.d("FtpFirmware","528 ublox_3");
		  File Local_File = new File("/sdcard/mgaoffline_in.ubx"); 
		  
		  if(Local_File.exists()){ 
			  	Local_File.delete(); 
		    } 
		  
		  Log.d("FtpFirmware","528 ublox_4");
		  FileOutputStream fileOutput = new FileOutputStream(Local_File);
		  // getInputStream sends the request; an HTTP error status makes it throw, which ends in
		  // the catch.
		  InputStream inputStream = urlconnection.getInputStream();      
		  
		  byte[] buffer = new byte[1024]; 
		   int bufferLength = 0; //used to store a temporary size of the buffer 
		    BufferedReader in = new BufferedReader ( new InputStreamReader (url.openStream()));

		    // read returns -1 at the end of the body, which ends the loop; each chunk is up to
		    // 1024 bytes.
		    while ( (bufferLength = inputStream.read(buffer)) > 0 ) { 
		    	
		        fileOutput.write(buffer, 0, bufferLength);
		    	
		    } 
		     
		    
		    //close the output stream when complete
		    fileOutput.close();
		    
		     
		  }catch(Exception e)
		  {
			  Log.d("FtpFirmware","578 ublox_fail");
			  
			  
		  }
		  
		  
		 

		  return null;
	}

}
