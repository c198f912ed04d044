package de.Ixvovo.SystemManager.utils.console.webservice.files;

public class webfiles {

}
