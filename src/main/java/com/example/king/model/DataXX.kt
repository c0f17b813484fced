/*
 * Declares DataXX, a class with no fields or members.
 */
package com.example.king.model

class DataXX
