/*
 * Holds the player's money on the client as one static value, zero until set.
 */
package com.example.examplemod.client;

// Клиентское хранилище для валюты игрока.
public class ClientEconomyData {
    private static int playerMoney = 0;

    public static void setMoney(int money) {
        playerMoney = money;
    }

    public static int getMoney() {
        return playerMoney;
    }
}
