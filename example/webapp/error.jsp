<html><body><h1>Error</h1><p>${error}</p></body></html>
