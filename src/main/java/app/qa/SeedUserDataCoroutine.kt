package app.qa
