/*
 * Serializable holder for one adviser entry; every field is a public String left null until set,
 * so distance, coordinates, counts and work time arrive as text for callers to parse.
 */
package com.brarivan.jieyou.bean;

import java.io.Serializable;

public class ExpertListByJob implements Serializable {

    public String expertName;//(name)名前
    public String expertSeq;//顧問用一意キー
    public String expertPicture;//(顧問画像url)
    public String expertTel;//(顧問電話番号)
    public String expertAddress;//(顧問地址)
    public String latitude;
    public String longtitude;
    public String expertDistance;
    public String materialIntegrity;//（材料完整性）
    public String workTime;//（工作时间）
    public String recommendWorkersCount;//（已经推薦）
}
