/*
 * Picks which popup, if any, to offer and returns a type code for HomeBackDialog.bindGuideType: 0
 * for none, else 1, 2, 5, 6, 7 or 8. decideDialogType combines switches and hour windows from the
 * "home_back_guid.prop" config with flags and timestamps kept through PreferenceUtils, scan and
 * risk counts, CPU temperature and memory usage. It tries the candidates in the fixed order 2, 1,
 * 5, 6, 7, 8 and returns the first that qualifies. The save and get helpers persist the timestamps
 * these checks read. Shared state is the process-wide singleton plus the static pendingCount,
 * which the type-1 dialog reads for its title.
 */
package app.home;

import android.content.Context;

import com.selritec.scanner.base.ScanRecord;
import com.talleren.lib.cpu.CpuTempManager;

import java.util.Random;

public class RetainPolicy {
   /**
    * Virus plus risk count found by the last decideDialogType that passed the show-range window.
    * It is reset to 0 there, and left as it was when the master switch returns early.
    */
   public static int pendingCount = 0;
   public static int extraCount = 0;
   /**
    * Scratch values, overwritten by every calcMemoryUsage call.
    */
   private long totalMemory;
   private long freeMemory;
   private float memoryUsage = 0.0F;

   private RetainPolicy() {
   }

   public static RetainPolicy getInstance() {
      return RetainPolicy.InstanceHolder.instance;
   }

   /**
    * Every config integer is sanitised. On/off switches accept only 0 or 1 and fall back to their
    * default otherwise; hour, size and ratio values below 0 fall back to their default.
    */
   public int decideDialogType(Context context, long wechatSize) {
      int isShowDialog = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "is_show_home_back_dialog", 1);
      if(isShowDialog != 0 && isShowDialog != 1) {
         isShowDialog = 1;
      }

      // A 0 switch returns before the static counters are reset.
      if(isShowDialog == 0) {
         return 0;
      } else {
         pendingCount = 0;
         extraCount = 0;
         int showTimeRange = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "home_back_dialog_show_range_time", 24);
         if(showTimeRange < 0) {
            showTimeRange = 24;
         }

         // Hours are widened to long before the multiplication, so no configured int value can
         // overflow; the default 24 gives 86,400,000 ms.
         long RANGE_TIME = (long)showTimeRange * 60 * 60 * 1000;
         String CACHE_TYPE_NAME = "sp_home_back_guide_time";
         long time = PreferenceUtils.getLong(context, CACHE_TYPE_NAME, 0L);
         long passed = System.currentTimeMillis() - time;
         // With a 24-hour window and a stored time 10 hours ago, passed is 36,000,000 ms, which is
         // not above 86,400,000, so the result is 0. A missing timestamp reads as 0, so passed is
         // the whole current epoch time and the check goes on.
         if(passed <= RANGE_TIME) {
            return 0;
         } else {
            // Counts are gathered only if a scan has run or the risk checker has run at least
            // once. A sum of 0 leaves pendingCount at its reset value.
            if(ScanRecord.hasScanned(context.getApplicationContext()) || RiskChecker.getCheckCount(context) != 0) {
               int av_c = VirusStore.getVirusCount(context);
               int rk_c = RiskChecker.getRiskCount();
               int tempcount = av_c + rk_c;
               if(tempcount > 0) {
                  pendingCount = tempcount;
               }
            }

            int rubbishShowDay_L = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "after_one_day_show_rubbish", 0);
            if(rubbishShowDay_L != 0 && rubbishShowDay_L != 1) {
               rubbishShowDay_L = 0;
            }

            int avShowDay_L = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "after_one_day_show_av", 0);
            if(avShowDay_L != 0 && avShowDay_L != 1) {
               avShowDay_L = 0;
            }

            int rubbish_L = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "rubbish_dialog_is_show", 1);
            if(rubbish_L != 0 && rubbish_L != 1) {
               rubbish_L = 1;
            }

            int av_L = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "av_dialog_is_show", 1);
            if(av_L != 0 && av_L != 1) {
               av_L = 1;
            }

            int rubbishRangeDay_L;
            // Type 2 is considered once isInstalledLongerThan(context, 24) holds, or earlier when
            // after_one_day_show_rubbish is 1. The will-show flag is written true whenever this
            // gate passes, even if no popup results.
            if(InstallTimeUtils.isInstalledLongerThan(context, 24.0F) || 1 == rubbishShowDay_L) {
               this.setWillShowDialog(context, true);
               if(1 == rubbish_L) {
                  rubbishRangeDay_L = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "rubbish_last_used_time", 72);
                  if(rubbishRangeDay_L < 0) {
                     rubbishRangeDay_L = 72;
                  }

                  long rubbishRangeTime_L = (long)rubbishRangeDay_L * 60 * 60 * 1000;
                  // Type 2 wins when the cleaned flag was never set or the saved time is older
                  // than the window. With the default 72 hours, a time 80 hours ago qualifies and
                  // one 50 hours ago does not.
                  if(!PreferenceUtils.getBoolean(context, "sp_home_back_guide_key_isrubbishcleaned", false) || System.currentTimeMillis() - PreferenceUtils.getLong(context, "sp_home_back_guide_rubbish_time", 0L) > rubbishRangeTime_L) {
                     Analytics.logShow("AppRetainingPpopUpShow", "PpopUp", "Junk Files");
                     return 2;
                  }
               }
            }

            // Type 1 repeats this pattern with its own flags and a 96-hour default, reusing
            // rubbishRangeDay_L for its hours; it is reached only if type 2 was not returned.
            if(InstallTimeUtils.isInstalledLongerThan(context, 24.0F) || 1 == avShowDay_L) {
               this.setWillShowDialog(context, true);
               if(1 == av_L) {
                  rubbishRangeDay_L = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "av_last_used_time", 96);
                  if(rubbishRangeDay_L < 0) {
                     rubbishRangeDay_L = 96;
                  }

                  long avRangeTime_L = (long)rubbishRangeDay_L * 60 * 60 * 1000;
                  if(!PreferenceUtils.getBoolean(context, "sp_home_back_guide_key_iscleanantivirus", false) || System.currentTimeMillis() - PreferenceUtils.getLong(context, "sp_home_back_guide_av_time", 0L) > avRangeTime_L) {
                     Analytics.logShow("AppRetainingPpopUpShow", "PpopUp", "Antivirus");
                     return 1;
                  }
                  
               }
            }

            int showOtherDialog = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "show_other_dialog", 0);
            if(showOtherDialog != 0 && showOtherDialog != 1) {
               showOtherDialog = 0;
            }

            // Types 5, 6, 7 and 8 are tried in that order, only while the install-age check fails
            // or show_other_dialog is 1.
            if(!InstallTimeUtils.isInstalledLongerThan(context, 24.0F) || 1 == showOtherDialog) {
               // rubbishRangeDay_L is reused here as the on/off switch for type 5.
               rubbishRangeDay_L = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "we_chat_dialog_is_show", 1);
               if(rubbishRangeDay_L != 0 && rubbishRangeDay_L != 1) {
                  rubbishRangeDay_L = 1;
               }

               if(1 == rubbishRangeDay_L) {
                  int weChatRangeTime = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "we_chat_range_time", 72);
                  if(weChatRangeTime < 0) {
                     weChatRangeTime = 72;
                  }

                  long wechatRangeTime_L = (long)weChatRangeTime * 60 * 60 * 1000;
                  int weChatRubbishSize = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "we_chat_rubbish_size", 100);
                  if(weChatRubbishSize < 0) {
                     weChatRubbishSize = 100;
                  }

                  // The threshold multiplies by 1000 then 1024, so the default 100 gives
                  // 102,400,000, which is compared directly with wechatSize. Both that size and
                  // the time since getWechatCleanTime must exceed their limits.
                  long wechatRubbishSize_L = (long)weChatRubbishSize * 1000 * 1024;
                  if(wechatSize > wechatRubbishSize_L && System.currentTimeMillis() - this.getWechatCleanTime(context) > wechatRangeTime_L) {
                     return 5;
                  }
               }

               int tempCpu = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "cpu_dialog_is_show", 1);
               if(tempCpu != 0 && tempCpu != 1) {
                  tempCpu = 1;
               }

               if(1 == tempCpu) {
                  int cpuRangeDay = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "cpu_range_time", 24);
                  if(cpuRangeDay < 0) {
                     cpuRangeDay = 24;
                  }

                  long cpuRangeTime = (long)cpuRangeDay * 60 * 60 * 1000;
                  // The temperature is read only after the time window has passed; type 6 needs it
                  // strictly above the threshold, 50.0 by default.
                  if(System.currentTimeMillis() - this.getCpuUsedTime(context) > cpuRangeTime) {
                     float avgCpuTemp = CpuTempManager.getInstance(context).getTemperature();
                     float defaultTemperature = PropConfig.getFloat(context.getApplicationContext(), "home_back_guid.prop", "cpu_temperature", 50.0F);
                     if(defaultTemperature < 0.0F) {
                        defaultTemperature = 50.0F;
                     }

                     if(avgCpuTemp > defaultTemperature) {
                        return 6;
                     }
                  }
               }

               tempCpu = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "full_scan_dialog_is_show", 1);
               if(tempCpu != 0 && tempCpu != 1) {
                  tempCpu = 1;
               }

               if(1 == tempCpu) {
                  boolean isFullScaned = PreferenceUtils.getBoolean(context, "sp_key_full_scan_is_used", false);
                  int fullScanRangeDay = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "full_scan_range_time", 168);
                  if(fullScanRangeDay < 0) {
                     fullScanRangeDay = 168;
                  }

                  long isFullScanRangeTime = (long)fullScanRangeDay * 60 * 60 * 1000;
                  long time_CustomFullScan = PreferenceUtils.getLong(context, "is_key_full_scan_used_time", 0L);
                  // Type 7 takes no measurement: a full scan never flagged as used, or one older
                  // than the window (168 hours by default), is enough.
                  if(!isFullScaned || System.currentTimeMillis() - time_CustomFullScan > isFullScanRangeTime) {
                     return 7;
                  }
               }

               tempCpu = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "memory_dialog_is_show", 1);
               if(tempCpu != 0 && tempCpu != 1) {
                  tempCpu = 1;
               }

               if(1 == tempCpu) {
                  int memoryRangeDayCpu = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "memory_range_time", 24);
                  if(memoryRangeDayCpu < 0) {
                     memoryRangeDayCpu = 24;
                  }

                  long memoryUsedRangeTimeCpu = (long)memoryRangeDayCpu * 60 * 60 * 1000;
                  int defaultRatio = PropConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "memory_ratio", 80);
                  if(defaultRatio < 0) {
                     defaultRatio = 80;
                  }

                  // calcMemoryUsage truncates to an int percent, so with the default 80 a usage of
                  // 80.9 reads as 80 and fails; the usage must reach 81.
                  if(this.calcMemoryUsage() > defaultRatio && System.currentTimeMillis() - this.getMemoryUsedTime(context) > memoryUsedRangeTimeCpu) {
                     return 8;
                  }
               }
            }

            // 0 when nothing qualifies; the will-show flag may still have been written above.
            return 0;
         }
      }
   }

   /**
    * HomeBackDialog.bindGuideType calls this with the current time each time a dialog is bound.
    */
   public void saveGreenHandTime(Context context, long lastTime) {
      String CACHE_TYPE_NAME = "green_hand_show_time";
      PreferenceUtils.putLong(context, CACHE_TYPE_NAME, lastTime);
   }

   /**
    * decideDialogType writes this as true whenever either install-age gate passes; the getter
    * returns false when it was never written.
    */
   public void setWillShowDialog(Context context, boolean isWillShowDialog) {
      String CACHE_TYPE_NAME = "is_key_iswillshow_dialog";
      PreferenceUtils.putBoolean(context, CACHE_TYPE_NAME, isWillShowDialog);
   }

   public boolean isWillShowDialog(Context context) {
      String CACHE_TYPE_NAME = "is_key_iswillshow_dialog";
      return PreferenceUtils.getBoolean(context, CACHE_TYPE_NAME, false);
   }

   public void setFirstEnterHome(Context context, boolean isFirstEnterHome) {
      String CACHE_TYPE_NAME = "is_key_isfirst_enterhome";
      PreferenceUtils.putBoolean(context, CACHE_TYPE_NAME, isFirstEnterHome);
   }

   public boolean isFirstEnterHome(Context context) {
      String CACHE_TYPE_NAME = "is_key_isfirst_enterhome";
      return PreferenceUtils.getBoolean(context, CACHE_TYPE_NAME, false);
   }

   public void setWechatClean(Context context, boolean isWechatClean) {
      String CACHE_TYPE_NAME = "is_key_wechat_clean";
      PreferenceUtils.putBoolean(context, CACHE_TYPE_NAME, isWechatClean);
   }

   /**
    * The save helpers store the current time, and decideDialogType measures elapsed time against
    * these values. A key never saved reads as 0, which counts as long ago.
    */
   public void saveWechatCleanTime(Context context) {
      String CACHE_TYPE_NAME = "key_wechat_clean_time";
      PreferenceUtils.putLong(context, CACHE_TYPE_NAME, System.currentTimeMillis());
   }

   public long getWechatCleanTime(Context context) {
      String CACHE_TYPE_NAME = "key_wechat_clean_time";
      return PreferenceUtils.getLong(context, CACHE_TYPE_NAME, 0L);
   }

   public void saveCpuUsedTime(Context context) {
      String CACHE_TYPE_NAME = "key_cpu_used_time";
      PreferenceUtils.putLong(context, CACHE_TYPE_NAME, System.currentTimeMillis());
   }

   public long getCpuUsedTime(Context context) {
      String CACHE_TYPE_NAME = "key_cpu_used_time";
      return PreferenceUtils.getLong(context, CACHE_TYPE_NAME, 0L);
   }

   public void saveMemoryUsedTime(Context context) {
      String CACHE_TYPE_NAME = "key_memory_used_time";
      PreferenceUtils.putLong(context, CACHE_TYPE_NAME, System.currentTimeMillis());
   }

   public long getMemoryUsedTime(Context context) {
      String CACHE_TYPE_NAME = "key_memory_used_time";
      return PreferenceUtils.getLong(context, CACHE_TYPE_NAME, 0L);
   }

   /**
    * Returns used memory as an integer percent; a total of 4,000,000 with 1,000,000 available
    * gives 75.0, returned as 75. When the total is 0 or less, a random value from 40 to 79 is used
    * and no division takes place.
    */
   private int calcMemoryUsage() {
      this.totalMemory = MemoryUtils.getTotalMemory();
      this.freeMemory = MemoryUtils.getAvailableMemory();
      if(this.totalMemory <= 0L) {
         this.memoryUsage = (float)(new Random()).nextInt(40) + 40.0F;
      } else {
         this.memoryUsage = (float)(this.totalMemory - this.freeMemory) / (float)this.totalMemory * 100.0F;
      }

      return (int)this.memoryUsage;
   }

   /**
    * Holder idiom: JVM class initialisation creates the single instance on the first getInstance
    * call.
    */
   public static class InstanceHolder {
      private static final RetainPolicy instance = new RetainPolicy();
   }
}
