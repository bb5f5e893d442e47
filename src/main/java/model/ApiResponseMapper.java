package model;

/** Reply of a call that carries no data beyond its success, such as a coin exchange. */
public class ApiResponseMapper {
}
