/*
 * Empty interface that declares no members, so implementing it adds no methods.
 */
package com.dalravik.tingting.api

interface BaseApi
