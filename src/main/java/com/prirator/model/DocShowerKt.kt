package com.prirator.model
