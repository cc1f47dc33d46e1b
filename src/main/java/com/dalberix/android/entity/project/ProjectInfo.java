/*
 * Project record used as the element type of IndexInfo.project_list, repeating many of SimuInfo's
 * fields and adding several others. No field has an initialiser except simu_id, so numbers start
 * at 0 and other strings at null. Here user_id and id are ints and simu_id is a String, while
 * SimuInfo holds ids as longs.
 */
package com.dalberix.android.entity.project;

public class ProjectInfo {

 public int user_id;
 
 /**
  * Starts as an empty string, so simu_id is non-null even when never set, unlike title, slogan and
  * the URLs.
  */
 public String simu_id = "";
 
 public int id;
 
 public String title;
 
 public String slogan;
 
 public String operator_name;
 
 public String pic_url;
 
 public String contract_url;
 
 public int gender;
 
 public String id_photo_front;
 
 public int simu_type;
 
 public long benjin;
 
 public long qcg_zijin;
 
 public long jiekuan_zijin;
 
 public int time_unit;
 
 public int lilv;
 
 public long caopan_zijin;
 
 public long pingcangxian;
 
 public int fenhong_bili;
 
 public int zhisun_bili;
 
 public long ketou_zijin;
 
 public int expect_profit;
 
 public int touzi_expect_profit;
 
 public int sort;
 
 public int flag;
 
 public int status;
 
 public int ctime;
 
 public int updtime;
 
 public int pub_time;
 
 public int effect_time;
 
 public int pay_time;
 
 public long last_zichan;
 
 public int funding_days;
 
 public long gaojingxian;
 
 public int funding_finish_time;
 
 public long last_cash;
 
 public long cur_zichan;
 
 public int fuwu_feilv;
 
 public int lixi_feilv;

}
