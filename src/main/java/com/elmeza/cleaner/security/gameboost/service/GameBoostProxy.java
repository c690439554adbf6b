/*
 * Receives available memory in bytes when a boost starts and finishes.
 */
package com.elmeza.cleaner.security.gameboost.service;

public interface GameBoostProxy {
    void GameBoostStart(long availableMem);
    void GameBoostFinish(long availableMem);
}
