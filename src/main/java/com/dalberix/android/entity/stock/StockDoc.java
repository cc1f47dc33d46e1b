package com.dalberix.android.entity.stock;

//$stock_doc = array(
//array('id' => 3869,'code' => '000100','title' => '蓝色光标：发布精益创造2016系列研究计划','pubdate' => 1452239400,'type' => 1,'stock'=>null));
public class StockDoc {
    public long id = 0;
    public long newsid = 0;//兼容旧接口
    public String code = "";
    public String title = "";
    public int pubdate = 0;
    public int type = 0;

    /**
     * Prefers id when positive, else newsid; 0 when neither is set.
     */
    public long getId() {
        return id > 0 ? id : newsid;
    }
}
