package com.brisaria.church.tutorial;
