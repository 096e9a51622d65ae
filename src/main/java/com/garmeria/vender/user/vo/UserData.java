/*
 * Holds a user's order, point, score and downline figures; isMaster treats only a flag of 1 as
 * true.
 */
package com.garmeria.vender.user.vo;

public class UserData
{
    public int unpicked_order_num;
    
    public int point_num;
    
    public int is_master;
    
    public String upline_id;
    
    public int total_score;
    
    public int downline_num;
    
    public boolean isMaster()
    {
        return is_master == 1;
    }
}
