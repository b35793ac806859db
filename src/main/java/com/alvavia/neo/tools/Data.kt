package com.alvavia.neo.tools

import java.io.Serializable

/**
 * One update from MyService: the balance in bits and the speed in GH/s.
 */
class Data(val value: Long, val step: Int) : Serializable
