${(weatherTool.getWeather(request, "99999")??)?c} ${(weatherTool.getWeather(request, "99999", false, "aemet")??)?c}
