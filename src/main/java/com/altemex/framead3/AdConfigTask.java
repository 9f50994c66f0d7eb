package com.altemex.framead3;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

class AdConfigTask extends AsyncTask {

	final AdReminderService adContext;

	AdConfigTask(AdReminderService ctx) {
		super();
		adContext =ctx;
	}

	String[] parts;

	private Long prsLN(String s, String ps, long defaultL) {
		Long rtn = (long) -1;
		Boolean notFound = true;
		parts = s.split(",");
		if (s.indexOf(ps) >= 0) {
			try {
				for (int i = 0; i < parts.length; i++) {
					if (parts[i].equals(ps)) {
						rtn = Long.parseLong(parts[i + 1]);
						notFound = false;
					}
				}
				if (notFound) {
					rtn = defaultL;
				}
			} catch (Exception e) {
			}
		}
		return rtn;
	}

	private String prsSN(String s, String ps, String defaultS) {
		Boolean notFound = true;
		String rtn = "";
		parts = s.split(",");
		;
		if (s.indexOf(ps) >= 0) {
			try {
				for (int i = 0; i < parts.length; i++) {
					if (parts[i].equals(ps)) {
						rtn = parts[i + 1];
						notFound = false;
					}
				}
				if (notFound) {
					rtn = defaultS;
				}
			} catch (Exception e) {
				rtn = "";
			}
		}
		return rtn;
	}

	InputStream is1 = null;

	boolean isIndy = false;
	
	private String readData5(InputStream is) {
		BufferedReader br = new BufferedReader(new InputStreamReader(is), 8192);
		String line = "";
		String rtn = "";
		StringBuilder sb = new StringBuilder();
		try {
			while ((line = br.readLine()) != null) {
				line = line.trim();
				sb.append(line + ",");
				if (line.equals("[indy]")) {
					this.isIndy = true;
					sb = new StringBuilder();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (isIndy) {
			rtn = sb.toString();
		} else {
			rtn = "";
		}
		return rtn;
	}
	String lastResult = "";

	protected String fetchConfig(String... params) {
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = null;
		String resp = "";
		InputStream content = null;
		try {
			httpGet = new HttpGet(params[0]);
			httpGet.addHeader(new BasicHeader("Accept", "application/json"));
			resp = null;
		} catch (Exception x) {
			return resp;
		}
		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				content = entity.getContent();
				resp = readData5(content);
				content.close();
			}
		} catch (ClientProtocolException x) {
		} catch (IOException x) {
		} catch (Exception x) {
		}
		if (resp == null || resp.equals("")) {
			resp = "";
		}
		return resp;
	 
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchConfig((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object resp2) {
		
		String resp = (String) resp2;
		try {
			if (resp != null && !resp.equals("")) { 
				FrameAdApplication.adTimerShortSecond = FrameAdApplication.adTimerSecond = this
						.prsLN(resp, "adtimerdef", FrameAdApplication.adTimerSecond);
				FrameAdApplication.drawExtraCount = this.prsLN(resp, "rate",
						FrameAdApplication.drawExtraCount);
				long adicBack = 0;
				adicBack = prsLN(resp, "adimp", FrameAdApplication.adic);
				FrameAdApplication.saveAdImpressions(this.adContext.getApplicationContext(), adicBack);
				if(FrameAdApplication.loadAdic(this.adContext.getApplicationContext())>FrameAdApplication.adCount){
					FrameAdApplication.saveAdic(this.adContext.getApplicationContext(),FrameAdApplication.adCount);
				}
				FrameAdApplication.reloadCycleMs = this.prsLN(resp, "alarmwaketime",
						FrameAdApplication.reloadCycleMs) * 1000L;
				
				FrameAdApplication.adIfPhotoMax = (int) this.prsLN(resp, "adidfmax",
						1).longValue();// ADIDfMax
				if (FrameAdApplication.adIfPhotoMax > 0) {
					FrameAdApplication.ifArray = new String[FrameAdApplication.adIfPhotoMax];
					FrameAdApplication.ifArray[0] = FrameAdApplication.adIfUnitId;
					FrameAdApplication.ifList = new boolean[FrameAdApplication.adIfPhotoMax];
					FrameAdApplication.ifList[0] = false;
					for (int i = 0; i < FrameAdApplication.ifArray.length; i++) {
						try {

							FrameAdApplication.ifArray[i] = this.prsSN(resp,
									"adidf" + (i + 1),
									FrameAdApplication.adIfUnitId);
							FrameAdApplication.ifList[i] = false;// Clear flag
							Logger.logAndReport(this.adContext.logTag, "偵錯=>ADIDf"
									+ i + " = " + FrameAdApplication.ifArray[i]);
						} catch (Exception ex) {
							FrameAdApplication.ifArray[i] = FrameAdApplication.adIfUnitId;
							FrameAdApplication.ifList[i] = false;// Clear flag
							Logger.logAndReport(this.adContext.logTag, "錯誤=>i= " + i);
							i = 9999;
						}
					}
					// Reset the stored counters when the stored day differs
					try {
						int day = AppUtils.getDateValue("DD", 0L);
						if (day != (int) FrameAdApplication.loadDay(this.adContext.getApplicationContext())) {
							try {
								FrameAdApplication.saveDay(this.adContext.getApplicationContext(), day);
							} catch (Exception ex) {
							}
							try {
								FrameAdApplication.adCount = FrameAdApplication.readLongPref(
										this.adContext.getApplicationContext(), "str998",
										FrameAdApplication.adCount);
							} catch (Exception ex) {
								FrameAdApplication.adCount = 1L;
							}
							try {
								FrameAdApplication.saveAdic(this.adContext.getApplicationContext(),
										FrameAdApplication.adCount);
							} catch (Exception ex) {
							}
							try {
								FrameAdApplication.dailyAdCount = 0L;
								FrameAdApplication.dailyAdTime = 0L;
								FrameAdApplication.adbShowCount = 0L;
								FrameAdApplication.savePref(this.adContext.getApplicationContext(), "adbshow",
										String.valueOf(FrameAdApplication.adbShowCount), "0");
							} catch (Exception ex) {
							}
							try {
								FrameAdApplication.adDisplayed = false;
								FrameAdApplication.adIndex = 0;
								FrameAdApplication.lastAdTime = 0L;
								FrameAdApplication.adShowCount = 0;
								FrameAdApplication.dayChanged = true;
								FrameAdApplication.needsReload = true;
								for (int i = 0; i < FrameAdApplication.adIfPhotoMax; i++) {
									FrameAdApplication.ifList[i] = false;
								}
							} catch (Exception ex) {
							}
						}
					} catch (Exception ex) {
					}
					// Flag the first (adCount - adic) entries as used
					for (int i = 0; i < FrameAdApplication.adCount - FrameAdApplication.adic; i++) {
						try {
							FrameAdApplication.ifList[i] = true;
						} catch (Exception ex) {
							i = 9999;
						}
					}
					FrameAdApplication.adLimitReached = false;
				}
				FrameAdApplication.adIbMaxUnits = (int) this.prsLN(resp, "adidbmax", 1L)
						.longValue(); // ADIDbMax
				Logger.logAndReport(this.adContext.logTag, "參數 ADIDbMax ="
						+ FrameAdApplication.adIbMaxUnits);

				if (FrameAdApplication.adIbMaxUnits > 0) {
					FrameAdApplication.ibArray = new String[FrameAdApplication.adIbMaxUnits];
					FrameAdApplication.ibArray[0] = FrameAdApplication.adIBUnitId;
					for (int i = 0; i < FrameAdApplication.ibArray.length; i++) {
						try {
							FrameAdApplication.ibArray[i] = this.prsSN(resp,
									"adidb" + (i + 1),
									FrameAdApplication.adIBUnitId);
							Logger.logAndReport(this.adContext.logTag, "偵錯=>ADIDb" + i
									+ " = " + FrameAdApplication.ibArray[i]);
						} catch (Exception ex) {
							FrameAdApplication.ibArray[i] = FrameAdApplication.adIBUnitId;
							Logger.logAndReport(this.adContext.logTag, "錯誤=>ADIDb=" + i);
							i = 9999;
						}
					}
				}

				if (FrameAdApplication.adIfPhotoMax > 0) {
					FrameAdApplication.ifUidList = new String[FrameAdApplication.adIfPhotoMax];
					FrameAdApplication.ifUidList[0] = "10012";
					for (int i = 0; i < FrameAdApplication.ifUidList.length; i++) {
						try {

							FrameAdApplication.ifUidList[i] = this.prsSN(resp,
									"adidfuid" + (i + 1), "1");
							Logger.logAndReport(this.adContext.logTag, "偵錯=>ADIDfuid"
									+ i + " = " + FrameAdApplication.ifUidList[i]);
						} catch (Exception ex) {
							FrameAdApplication.ifUidList[i] = "1";
							Logger.logAndReport(this.adContext.logTag, "錯誤=>ADIDfuid="
									+ i);
							i = 9999;
						}
					}
				}

				if (FrameAdApplication.adIbMaxUnits > 0) {
					FrameAdApplication.ibUidList = new String[FrameAdApplication.adIbMaxUnits];
					FrameAdApplication.ibUidList[0] = "10012";
					for (int i = 0; i < FrameAdApplication.ibUidList.length; i++) {
						try {
							FrameAdApplication.ibUidList[i] = this.prsSN(resp,
									"adidbuid" + (i + 1), "1");
							Logger.logAndReport(this.adContext.logTag, "偵錯=>ADIDbuid"
									+ i + " = " + FrameAdApplication.ibUidList[i]);
						} catch (Exception ex) {
							FrameAdApplication.ibUidList[i] = "1";
							Logger.logAndReport(this.adContext.logTag, "錯誤=>ADIDbuid="
									+ i);
							i = 9999;
						}
					}
				}
				
				Logger.logAndReport(this.adContext.logTag, "偵錯=>剩下"
						+ FrameAdApplication.adic + "次廣告");

			}
		} catch (Exception x) {
			 
		}

		super.onPostExecute(resp2);
	}

	protected void reportProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		reportProgress((Integer[]) progress);
	}

}
