/*
 * Downloads a plain-text config over HTTP on a background thread and turns it into one
 * comma-joined string. On the main thread it then reads key,value pairs from that string into
 * static fields of G_1_C. doInBackground hands the URL to fetchConfig, which uses readConfig to
 * flatten the body. onPostExecute then calls parseLongValue and parseStringValue many times; both
 * share the parts field as scratch space. A body with no "[indy]" line becomes an empty string,
 * and then nothing is changed. Besides per-slot unit id arrays, onPostExecute also resets stored
 * counters when the stored day differs from today.
 */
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

	/**
	 * Supplies the application context for the G_1_C preference calls and the logTag used in every
	 * log line.
	 */
	final C_Y_S adContext;

	AdConfigTask(C_Y_S ctx) {
		super();
		adContext =ctx;
	}

	/**
	 * Scratch array that every parse call rebuilds; it carries nothing between calls.
	 */
	String[] parts;

	/**
	 * Splits s on commas and, for every token exactly equal to ps, parses the token after it, so
	 * the last match wins. Example: "rate,5,adimp,20," with ps "rate" gives 5. The indexOf test is
	 * only a substring precheck, so exact token equality decides. If the next token is missing or
	 * not a number, the exception is swallowed and rtn keeps the default or an earlier match.
	 */
	private long parseLongValue(String s, String ps, long defaultL) {
		long rtn = defaultL;
		boolean notFound = true;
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

	/**
	 * Same lookup as parseLongValue, but returns the raw token, and any exception resets the
	 * result to defaultS.
	 */
	private String parseStringValue(String s, String ps, String defaultS) {
		boolean notFound = true;
		String rtn = defaultS;
		parts = s.split(",");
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
				rtn = defaultS;
			}
		}
		return rtn;
	}

	InputStream is1 = null;

	/**
	 * Set once an "[indy]" line has been read; nothing shown here sets it back to false.
	 */
	boolean isIndy = false;
	
	/**
	 * Appends each trimmed line with a trailing comma, so "key,value" lines and lines holding one
	 * token both become comma-separated tokens. An "[indy]" line discards everything built so far,
	 * so only lines after the last marker survive. Example: "junk", "[indy]", "rate,5" gives
	 * "rate,5,". The stream is closed in finally, even after an IOException.
	 */
	private String readConfig(InputStream is) {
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
		// Without the marker the whole body is dropped and "" is returned, which onPostExecute
		// treats as no config.
		if (isIndy) {
			rtn = sb.toString();
		} else {
			rtn = "";
		}
		return rtn;
	}
	String lastResult = "";

	/**
	 * A URL that HttpGet rejects returns "" at once. After that, resp is null until a body is
	 * read, so a failed request ends as "". Every request exception is swallowed.
	 */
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
				resp = readConfig(content);
				content.close();
			}
		} catch (ClientProtocolException x) {
		} catch (IOException x) {
		} catch (Exception x) {
		}
		httpClient.getConnectionManager().shutdown();
		// Turns null into "", so onPostExecute only ever sees "" or real text.
		if (resp == null || resp.equals("")) {
			resp = "";
		}
		return resp;
	 
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast needs execute to receive an actual String[]; an Object[] argument array throws
		// ClassCastException.
		return fetchConfig((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object resp2) {
		
		// Runs on the main thread. The outer catch swallows any failure, so whatever fields were
		// set before the failure stay set.
		String resp = (String) resp2;
		try {
			if (resp != null && !resp.equals("")) { 
				// The current value is the default, so a missing "adtimerdef" keeps the existing
				// interval; both interval fields receive the same value.
				G_1_C.adTimerShortSecond = G_1_C.intervalSeconds = this
						.parseLongValue(resp, "adtimerdef", G_1_C.intervalSeconds);
				G_1_C.drawExtraCount = this.parseLongValue(resp, "rate",
						G_1_C.drawExtraCount);
				// "adimp" falls back to remainingCount and is stored as the ad count. The stored
				// remaining count is then lowered to G_1_C.adCount if it is larger.
				long quota = parseLongValue(resp, "adimp", G_1_C.remainingCount);
				G_1_C.saveAdCount(this.adContext.getApplicationContext(), quota);
				if(G_1_C.loadRemainingCount(this.adContext.getApplicationContext())>G_1_C.adCount){
					G_1_C.saveRemainingCount(this.adContext.getApplicationContext(),G_1_C.adCount);
				}
				// The config gives seconds. The default turns the current milliseconds into
				// seconds and back; for example, 30 becomes 30000 ms.
				G_1_C.reloadCycleMs = this.parseLongValue(resp, "alarmwaketime",
						G_1_C.reloadCycleMs / 1000L) * 1000L;
				
				// Defaults to one slot. Zero or less skips this block, leaving the previous arrays
				// and flags in place.
				G_1_C.adIfMaxUnits = (int) this.parseLongValue(resp, "adidfmax",
						1);// ADIDfMax
				if (G_1_C.adIfMaxUnits > 0) {
					G_1_C.adIfUnitIds = new String[G_1_C.adIfMaxUnits];
					G_1_C.adIfUnitIds[0] = G_1_C.adUnitIdV;
					G_1_C.checkedFlags = new boolean[G_1_C.adIfMaxUnits];
					G_1_C.checkedFlags[0] = false;
					// Slot i reads key "adidf" + (i+1), so slot 0 reads "adidf1". A missing key
					// gives adUnitIdV, which also makes the slot-0 pre-fill above redundant. On an
					// exception, i = 9999 ends the loop.
					for (int i = 0; i < G_1_C.adIfUnitIds.length; i++) {
						try {

							G_1_C.adIfUnitIds[i] = this.parseStringValue(resp,
									"adidf" + (i + 1),
									G_1_C.adUnitIdV);
							G_1_C.checkedFlags[i] = false;// Clear flag
							Logger.logAndReport(this.adContext.logTag, "偵錯=>ADIDf"
									+ i + " = " + G_1_C.adIfUnitIds[i]);
						} catch (Exception ex) {
							G_1_C.adIfUnitIds[i] = G_1_C.adUnitIdV;
							G_1_C.checkedFlags[i] = false;// Clear flag
							Logger.logAndReport(this.adContext.logTag, "錯誤=>i= " + i);
							i = 9999;
						}
					}
					// Reset the stored counters when the stored day differs
					try {
						// Compares today's day part with the stored reset day; on a change it
						// stores the new day and rebuilds the counters. Each step has its own try,
						// so one failure does not skip the rest.
						int day = AppUtils.getDatePart("DD", 0L);
						if (day != (int) G_1_C.loadResetDay(this.adContext.getApplicationContext())) {
							try {
								G_1_C.saveResetDay(this.adContext.getApplicationContext(), day);
							} catch (Exception ex) {
							}
							try {
								G_1_C.adCount = G_1_C.getLongPref(
										this.adContext.getApplicationContext(), "str998",
										G_1_C.adCount);
							} catch (Exception ex) {
								// Falls back to 1 when the "str998" preference can't be read.
								G_1_C.adCount = 1L;
							}
							try {
								G_1_C.saveRemainingCount(this.adContext.getApplicationContext(),
										G_1_C.adCount);
							} catch (Exception ex) {
							}
							try {
								G_1_C.dailyAdCount = 0L;
								G_1_C.dailyAdTime = 0L;
								G_1_C.adbShowCount = 0L;
								G_1_C.putPref(this.adContext.getApplicationContext(), "adbshow",
										String.valueOf(G_1_C.adbShowCount), "0");
							} catch (Exception ex) {
							}
							try {
								G_1_C.adDisplayed = false;
								G_1_C.adIndex = 0;
								G_1_C.lastAdTime = 0L;
								G_1_C.resetDay = 0;
								G_1_C.dayChanged = true;
								G_1_C.needsReload = true;
								for (int i = 0; i < G_1_C.adIfMaxUnits; i++) {
									G_1_C.checkedFlags[i] = false;
								}
							} catch (Exception ex) {
							}
						}
					} catch (Exception ex) {
					}
					// Flag the first (adCount - adic) entries as used
					for (int i = 0; i < G_1_C.adCount - G_1_C.remainingCount; i++) {
						// If adCount - remainingCount is larger than the array, the out-of-bounds
						// write is caught and i = 9999 stops the loop. Example: adCount 5,
						// remainingCount 2 and three slots mark slots 0 to 2.
						try {
							G_1_C.checkedFlags[i] = true;
						} catch (Exception ex) {
							i = 9999;
						}
					}
					// Cleared only inside this block, after the flags have been rebuilt.
					G_1_C.adLimitReached = false;
				}
				// Same slot scheme as adidfmax, using keys "adidb1", "adidb2"…, a fallback of
				// adUnitIdW, and no checked flags.
				G_1_C.adIbMaxUnits = (int) this.parseLongValue(resp, "adidbmax", 1L); // ADIDbMax
				Logger.logAndReport(this.adContext.logTag, "參數 ADIDbMax ="
						+ G_1_C.adIbMaxUnits);

				if (G_1_C.adIbMaxUnits > 0) {
					G_1_C.adIbUnitIds = new String[G_1_C.adIbMaxUnits];
					G_1_C.adIbUnitIds[0] = G_1_C.adUnitIdW;
					for (int i = 0; i < G_1_C.adIbUnitIds.length; i++) {
						try {
							G_1_C.adIbUnitIds[i] = this.parseStringValue(resp,
									"adidb" + (i + 1),
									G_1_C.adUnitIdW);
							Logger.logAndReport(this.adContext.logTag, "偵錯=>ADIDb" + i
									+ " = " + G_1_C.adIbUnitIds[i]);
						} catch (Exception ex) {
							G_1_C.adIbUnitIds[i] = G_1_C.adUnitIdW;
							Logger.logAndReport(this.adContext.logTag, "錯誤=>ADIDb=" + i);
							i = 9999;
						}
					}
				}

				if (G_1_C.adIfMaxUnits > 0) {
					G_1_C.adIfUids = new String[G_1_C.adIfMaxUnits];
					// The loop below overwrites this pre-fill at once; a missing "adidfuidN" key
					// gives "1".
					G_1_C.adIfUids[0] = "10012";
					for (int i = 0; i < G_1_C.adIfUids.length; i++) {
						try {

							G_1_C.adIfUids[i] = this.parseStringValue(resp,
									"adidfuid" + (i + 1), "1");
							Logger.logAndReport(this.adContext.logTag, "偵錯=>ADIDfuid"
									+ i + " = " + G_1_C.adIfUids[i]);
						} catch (Exception ex) {
							G_1_C.adIfUids[i] = "1";
							Logger.logAndReport(this.adContext.logTag, "錯誤=>ADIDfuid="
									+ i);
							i = 9999;
						}
					}
				}

				if (G_1_C.adIbMaxUnits > 0) {
					G_1_C.adIbUids = new String[G_1_C.adIbMaxUnits];
					G_1_C.adIbUids[0] = "10012";
					for (int i = 0; i < G_1_C.adIbUids.length; i++) {
						try {
							G_1_C.adIbUids[i] = this.parseStringValue(resp,
									"adidbuid" + (i + 1), "1");
							Logger.logAndReport(this.adContext.logTag, "偵錯=>ADIDbuid"
									+ i + " = " + G_1_C.adIbUids[i]);
						} catch (Exception ex) {
							G_1_C.adIbUids[i] = "1";
							Logger.logAndReport(this.adContext.logTag, "錯誤=>ADIDbuid="
									+ i);
							i = 9999;
						}
					}
				}
				
				Logger.logAndReport(this.adContext.logTag, "偵錯=>剩下"
						+ G_1_C.remainingCount + "次廣告");

			}
		} catch (Exception x) {
			 
		}

		// Reached even when parsing threw, because the outer catch swallows the error.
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
		// The cast needs publishProgress to be given a real Integer[].
		reportProgress((Integer[]) progress);
	}

}
