/*
 * Pairs a score amount with a money amount, both given to the constructor.
 */
package com.garmeria.vender.user.vo;

public class RechargeCard
{
    public int score;
    public float money;
    
    public RechargeCard(int score, float money)
    {
        this.score = score;
        this.money = money;
    }
}
